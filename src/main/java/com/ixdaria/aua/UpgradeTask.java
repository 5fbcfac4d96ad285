/*
 * Runs one manual upgrade and reports through the manager's fields. jobRunning is true while it
 * runs, upgradeFlag holds upgradeTo's result, and lastMessage holds the outcome or the exception's
 * message.
 */
package com.ixdaria.aua;

/**
 * Manual upgrade: takes the installation to a given version.
 */
public class UpgradeTask implements Runnable {

  private final UpdateManager manager;
  private final String targetVersion;

  public UpgradeTask(UpdateManager manager, String targetVersion) {
    this.manager = manager;
    this.targetVersion = targetVersion;
  }

  public void run() {
    UpdateManager m = manager;
    m.jobRunning = true;
    // The flag is reset first, so a failed run never leaves the previous run's success in place.
    m.upgradeFlag = false;
    try {
      m.upgradeFlag = m.upgradeTo(targetVersion);
      m.lastMessage = (m.upgradeFlag ? "Upgraded to version " : "Not upgraded to version ") + targetVersion;
      m.logger.info(m.lastMessage);
    } catch (Exception e) {
      m.lastMessage = "Manual upgrade failed: " + e.getMessage();
      m.logger.error(m.lastMessage);
    } finally {
      // Set in finally, so jobRunning drops even when upgradeTo throws.
      m.jobRunning = false;
    }
  }
}
