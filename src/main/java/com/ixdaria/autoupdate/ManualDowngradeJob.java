/*
 * Runs one downgrade on the shared AntKeeper: jobRunning is true while it runs, downgradeRequested
 * takes the result, and pendingMessage the text for whoever polls the keeper.
 */
package com.ixdaria.autoupdate;

/**
 * Manual downgrade: takes the installation to a given version of its history.
 */
public class ManualDowngradeJob implements Runnable {
  private final AntKeeper keeper;
  private final String targetVersion;

  public ManualDowngradeJob(AntKeeper keeper, String targetVersion) {
    this.keeper = keeper;
    this.targetVersion = targetVersion;
  }

  public void run() {
    AntKeeper k = keeper;
    k.jobRunning = true;
    // Cleared first, so a downgrade that throws leaves it false instead of an earlier run's
    // result.
    k.downgradeRequested = false;
    try {
      k.downgradeRequested = k.downgrade(targetVersion);
      k.pendingMessage = (k.downgradeRequested ? "Downgraded to version " : "Not downgraded to version ") + targetVersion;
      k.logger.info(k.pendingMessage);
    } catch (Exception e) {
      k.pendingMessage = "Manual downgrade failed: " + e.getMessage();
      k.logger.error(k.pendingMessage);
    } finally {
      // Reset in finally, so a failure never leaves the keeper marked busy.
      k.jobRunning = false;
    }
  }
}
