/*
 * Clears the cache for matchedUpdate's full version, then runs downloadAnt once per URL of its
 * first download entry. The shared manager's flags then mark that version as pending install.
 * jobRunning covers the whole run, and lastMessage reports the outcome.
 */
package com.ixdaria.aua;

/**
 * Manual download: fetches the patch of the update found last, and leaves it pending for install.
 */
public class DownloadTask implements Runnable {

  private final UpdateManager manager;

  public DownloadTask(UpdateManager manager) {
    this.manager = manager;
  }

  public void run() {
    UpdateManager m = manager;
    m.jobRunning = true;
    m.downloadFlag = false;
    try {
      String toVersion = m.matchedUpdate.getVersion(true);
      String[] urls = m.matchedUpdate.getDownloadInfo().getUrls();
      m.downloadAnt.prepareDownload(toVersion);
      for (int i = 0; i < urls.length; i++) {
        m.downloadAnt.download(toVersion, urls[i], m.context.getProduct().getName(), m.context.getCurrentVersion(),
                m.keyData, ConfigKeys.KEY_DATA);
      }
      // These are set only after every URL has succeeded, so a failure part-way leaves the pending
      // state as it was.
      m.downloadPending = false;
      m.installPending = true;
      m.pendingVersion = toVersion;
      m.downloadFlag = true;
      m.lastMessage = "Downloaded version " + toVersion;
      m.logger.info(m.lastMessage);
    } catch (Exception e) {
      m.lastMessage = "Manual download failed: " + e.getMessage();
      m.logger.error(m.lastMessage);
    } finally {
      m.jobRunning = false;
    }
  }
}
