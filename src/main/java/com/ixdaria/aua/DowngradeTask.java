/*
 * Runs downgradeTo on the shared UpdateManager, recording the result in downgradeFlag and the
 * outcome in lastMessage while jobRunning is set.
 */
package com.ixdaria.aua;

/**
 * Manual downgrade: takes the installation to a given version.
 */
public class DowngradeTask implements Runnable {

  private final UpdateManager manager;
  private final String targetVersion;

  public DowngradeTask(UpdateManager manager, String targetVersion) {
    this.manager = manager;
    this.targetVersion = targetVersion;
  }

  public void run() {
    UpdateManager m = manager;
    m.jobRunning = true;
    // Cleared first, so an exception leaves false rather than a previous run's result.
    m.downgradeFlag = false;
    try {
      m.downgradeFlag = m.downgradeTo(targetVersion);
      m.lastMessage = (m.downgradeFlag ? "Downgraded to version " : "Not downgraded to version ") + targetVersion;
      m.logger.info(m.lastMessage);
    } catch (Exception e) {
      m.lastMessage = "Manual downgrade failed: " + e.getMessage();
      m.logger.error(m.lastMessage);
    } finally {
      // Cleared even when downgradeTo throws.
      m.jobRunning = false;
    }
  }
}
