/*
 * Installs matchedUpdate's full version over the context's current version using installPatch, and
 * clears the pending install on success. jobRunning, installFlag and lastMessage on the shared
 * manager report the outcome.
 */
package com.ixdaria.aua;

/**
 * Manual install: installs the downloaded patch of the update found last.
 */
public class InstallTask implements Runnable {

  private final UpdateManager manager;

  public InstallTask(UpdateManager manager) {
    this.manager = manager;
  }

  public void run() {
    UpdateManager m = manager;
    m.jobRunning = true;
    m.installFlag = false;
    try {
      String fromVersion = m.context.getCurrentVersion();
      String toVersion = m.matchedUpdate.getVersion(true);
      // false means the product could not be stopped. The pending install and pendingVersion are
      // then left as they were.
      if (m.installPatch(fromVersion, toVersion)) {
        m.installPending = false;
        m.pendingVersion = "";
        m.installFlag = true;
        m.dumpUpdateSuccessMessage();
        m.lastMessage = "Installed version " + toVersion;
      } else {
        m.lastMessage = "Version " + toVersion + " not installed, the product could not be stopped";
      }
      m.logger.info(m.lastMessage);
    } catch (Exception e) {
      m.lastMessage = "Manual install failed: " + e.getMessage();
      m.logger.error(m.lastMessage);
    } finally {
      m.jobRunning = false;
    }
  }
}
