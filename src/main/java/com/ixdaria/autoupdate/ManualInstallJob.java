/*
 * Installs the matched update, going from the keeper's current version and its history's latest
 * version. Success is recorded in installRequired, installRequested and pendingMessage, and
 * jobRunning is true until run ends.
 */
package com.ixdaria.autoupdate;

/**
 * Manual install: installs the downloaded patch of the update found last.
 */
public class ManualInstallJob implements Runnable {
  private final AntKeeper keeper;

  public ManualInstallJob(AntKeeper keeper) {
    this.keeper = keeper;
  }

  public void run() {
    AntKeeper k = keeper;
    k.jobRunning = true;
    // Cleared first, so it is true afterwards only when this run installed.
    k.installRequested = false;
    try {
      String toVersion = k.matchedUpdate.getVersion(true);
      if (k.install(k.settings.getVersion(), k.history.getLatestVersion(), toVersion)) {
        k.installRequired = false;
        k.installRequested = true;
        k.dumpUpdateSuccessMessage();
        k.pendingMessage = "Installed version " + toVersion;
      } else {
        // A false result from install keeps installRequired set, so the install can be tried
        // again.
        k.pendingMessage = "Version " + toVersion + " not installed, the product could not be stopped";
      }
      k.logger.info(k.pendingMessage);
    } catch (Exception e) {
      k.pendingMessage = "Manual install failed: " + e.getMessage();
      k.logger.error(k.pendingMessage);
    } finally {
      k.jobRunning = false;
    }
  }
}
