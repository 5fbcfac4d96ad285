/*
 * Fetches every patch URL of the keeper's matched update through its download helper, then moves
 * the keeper from needing a download to needing an install. Progress and errors go to
 * pendingMessage and the log. jobRunning is true only while run executes.
 */
package com.ixdaria.autoupdate;

import com.ixdaria.aua.ConfigKeys;

/**
 * Manual download: fetches the patch of the update found last and leaves it for install.
 */
public class ManualDownloadJob implements Runnable {
  private final AntKeeper keeper;

  public ManualDownloadJob(AntKeeper keeper) {
    this.keeper = keeper;
  }

  public void run() {
    AntKeeper k = keeper;
    k.jobRunning = true;
    try {
      // The full-form version names the download and becomes the keeper's version once every URL
      // is fetched.
      String toVersion = k.matchedUpdate.getVersion(true);
      String[] urls = k.matchedUpdate.getDownloadInfo().getUrls();
      // Called once, before the loop over the URLs.
      k.downloadAnt.prepareDownload(toVersion);
      for (int i = 0; i < urls.length; i++) {
        k.downloadAnt.download(toVersion, urls[i], k.settings.getProduct().getName(), k.settings.getVersion(), k.clientId,
                ConfigKeys.KEY_DATA);
      }
      // Reached only if every URL downloaded without throwing. A failure part-way leaves
      // downloadRequired, installRequired and version unchanged.
      k.downloadRequired = false;
      k.installRequired = true;
      k.version = toVersion;
      k.pendingMessage = "Downloaded version " + toVersion;
      k.logger.info(k.pendingMessage);
    } catch (Exception e) {
      k.pendingMessage = "Manual download failed: " + e.getMessage();
      k.logger.error(k.pendingMessage);
    } finally {
      k.jobRunning = false;
    }
  }
}
