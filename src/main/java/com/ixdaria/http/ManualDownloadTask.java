/*
 * Downloads every sub-patch of the manager's patch on a worker thread. It builds full URLs from
 * the server's protocol and host plus each sub-path, deletes any earlier download of the new
 * version, then downloads the sub-paths in order. Only when all of them succeed is the patch
 * flagged ready. Any exception stores its text in downloadMessage and leaves downloaded false.
 */
package com.ixdaria.http;

class ManualDownloadTask implements Runnable
{

	final UpdateManager manager;

	ManualDownloadTask(UpdateManager manager)
	{
		this.manager = manager;
	}

	public void run()
	{
		this.manager.running = true;
		this.manager.downloaded = false;
		this.manager.downloadMessage = "";
		try
		{
			this.manager.log.info("Manual Download Started");
			String protocol = this.manager.installation.getServer().getProtocol();
			String host = this.manager.installation.getServer().getHost();
			String[] subpaths = this.manager.patch.getPatchFiles().getPaths();
			String[] patchUrls = new String[subpaths.length];
			for (int i = 0; i < subpaths.length; i++)
				patchUrls[i] = protocol + "://" + host + subpaths[i];
			String newVersion = this.manager.patch.getVersion(true);
			String currentVersion = this.manager.installation.getVersion();
			String siteKey = this.manager.installation.getSite().getKey();
			String osName = PlatformInfo.platformName;
			// Log the patch URLs.
			for (int i = 0; i < patchUrls.length; i++)
				this.manager.log.debug("Download patch from URL [" + (i + 1) + "]: " + patchUrls[i]);
			// Delete the previously downloaded patch, so a redownload can be performed.
			this.manager.downloader.deletePatch(newVersion);
			// Download all subpatches.
			for (int i = 0; i < subpaths.length; i++)
				this.manager.downloader.downloadPatch(newVersion, subpaths[i], siteKey, currentVersion, this.manager.downloadOptions, osName);

			// Flag the patch as downloaded.
			this.manager.downloadPending = false;
			// These flags are reached only if every downloadPatch call returned without an
			// exception.
			this.manager.patchReady = true;
			this.manager.downloaded = true;
			this.manager.log.info("Manual Download Completed");
		}
		catch (Exception e)
		{
			this.manager.downloadMessage = e.toString();
			this.manager.log.error("Manual Install Exception:  " + e);
		}
		// Cleared on both success and failure, so callers polling running always see the task end.
		this.manager.running = false;
	} // run();
}
