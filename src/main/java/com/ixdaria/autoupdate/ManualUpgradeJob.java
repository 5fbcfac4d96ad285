/*
 * Runs one upgrade on the shared AntKeeper: jobRunning is held for the run, upgradeRequested takes
 * the result of upgrade, and pendingMessage its text.
 */
package com.ixdaria.autoupdate;

/**
 * Manual upgrade: takes the installation to a given version of its history.
 */
public class ManualUpgradeJob implements Runnable {
  private final AntKeeper keeper;
  private final String targetVersion;

  public ManualUpgradeJob(AntKeeper keeper, String targetVersion) {
    this.keeper = keeper;
    this.targetVersion = targetVersion;
  }

  public void run() {
    AntKeeper k = keeper;
    k.jobRunning = true;
    // Cleared first, so an upgrade that throws leaves it false.
    k.upgradeRequested = false;
    try {
      k.upgradeRequested = k.upgrade(targetVersion);
      k.pendingMessage = (k.upgradeRequested ? "Upgraded to version " : "Not upgraded to version ") + targetVersion;
      k.logger.info(k.pendingMessage);
    } catch (Exception e) {
      k.pendingMessage = "Manual upgrade failed: " + e.getMessage();
      k.logger.error(k.pendingMessage);
    } finally {
      // Released whatever upgrade does.
      k.jobRunning = false;
    }
  }
}
