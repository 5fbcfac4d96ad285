package com.ixdaria.http;

import java.io.IOException;

import org.apache.log4j.Logger;

import com.ixdaria.aua.AuaConfig;
import com.ixdaria.aua.AutoUpdateInfo;
import com.ixdaria.aua.ConfigKeys;
import com.ixdaria.aua.FileEngagedException;

/**
 * The manual update jobs (ManualDownloadTask, ManualInstallTask, ManualUpgradeTask, DowngradeTask)
 * over the update engine, com.ixdaria.aua.UpdateManager: a job keeps its progress and result here
 * and does its work through the engine.
 */
public class UpdateManager
{
	final com.ixdaria.aua.UpdateManager engine;

	final Logger log;

	/** The installation the engine updates: its update server, version and site key. */
	final Installation installation = new Installation();

	/** The update to download and install: the one the engine's last check found. */
	Patch patch;

	final Downloader downloader = new Downloader();

	/** The name under which the site key goes to the update server. */
	final String downloadOptions = ConfigKeys.KEY_DATA;

	/**
	 * Volatile because start writes it under the lock while isRunning reads it from other threads
	 * without the lock.
	 */
	volatile boolean running;
	boolean downloadPending;
	boolean upgradePending;
	boolean patchReady;
	boolean downloaded;
	boolean installed;
	boolean upgradeResult;
	boolean downgradeResult;
	String downloadMessage = "";
	String installMessage = "";

	private Thread job;

	private String jobName = "";

	public UpdateManager(com.ixdaria.aua.UpdateManager engine, Logger log)
	{
		this.engine = engine;
		this.log = log;
	}

	/** Downloads the patch of the update found, if the engine has one to download. */
	public synchronized boolean startManualDownload()
	{
		// Refuses while a manual job or an engine job runs, or when the engine has nothing pending
		// or no matched update.
		if (isBusy() || !engine.isDownloadPending() || engine.getMatchedUpdate() == null)
			return false;
		// The patch is the update the engine matched.
		patch = new Patch(engine.getMatchedUpdate());
		downloadPending = true;
		return start(new ManualDownloadTask(this), "[ManualDownload]");
	}

	/** Installs the downloaded patch. */
	public synchronized boolean startManualInstall()
	{
		if (isBusy() || !engine.isInstallPending() || engine.getMatchedUpdate() == null)
			return false;
		patch = new Patch(engine.getMatchedUpdate());
		patchReady = true;
		return start(new ManualInstallTask(this), "[ManualInstall]");
	}

	/**
	 * Only the busy check is made here; the version goes to the engine as given.
	 */
	public synchronized boolean startManualUpgrade(String version)
	{
		if (isBusy())
			return false;
		return start(new ManualUpgradeTask(this, version), "[ManualUpgrade]");
	}

	public synchronized boolean startManualDowngrade(String version)
	{
		if (isBusy())
			return false;
		return start(new DowngradeTask(this, version), "[ManualDowngrade]");
	}

	private boolean isBusy()
	{
		return isRunning() || engine.isJobRunning();
	}

	private boolean start(Runnable task, String name)
	{
		// Set before the thread exists, so isRunning is already true before job.isAlive could be.
		running = true;
		jobName = name;
		job = new Thread(task, name);
		job.start();
		return true;
	}

	/** A manual job is running. */
	public boolean isRunning()
	{
		return running || (job != null && job.isAlive());
	}

	public boolean isManualDownloadRunning()
	{
		// Jobs are told apart by the name given to start; any job that is not a download counts as
		// an install.
		return isRunning() && jobName.equals("[ManualDownload]");
	}

	/** A manual install, upgrade or downgrade is running. */
	public boolean isManualInstallRunning()
	{
		return isRunning() && !jobName.equals("[ManualDownload]");
	}

	/** Waits for the running manual job to end. */
	public void waitFor() throws InterruptedException
	{
		// The field is read once, so a job started meanwhile does not change which thread is
		// joined. If no job was ever started, this returns at once.
		Thread t = job;
		if (t != null)
			t.join();
	}

	public boolean isDownloaded()
	{
		return downloaded;
	}

	public boolean isInstalled()
	{
		return installed;
	}

	public boolean getUpgradeResult()
	{
		return upgradeResult;
	}

	public boolean getDowngradeResult()
	{
		return downgradeResult;
	}

	public String getDownloadMessage()
	{
		return downloadMessage;
	}

	public String getInstallMessage()
	{
		return installMessage;
	}

	boolean upgrade(String version) throws Exception
	{
		return engine.upgradeTo(version);
	}

	boolean downgrade(String version) throws Exception
	{
		return engine.downgradeTo(version);
	}

	boolean installPatch(String currentVersion, String newVersion) throws IOException
	{
		return engine.installPatch(currentVersion, newVersion);
	}

	/** Removes the installed patch's downloaded files. */
	void cleanupPatch()
	{
		// patch is set only by startManualDownload or startManualInstall; before either, it is
		// null.
		downloader.deletePatch(patch.getVersion(true));
	}

	/** Tells the engine the patch is installed. */
	void finishInstall() throws IOException
	{
		engine.installDone();
	}

	/** Rolls back the install that met a file in use. */
	void handleFileLockedSituation(FileEngagedException e) throws Exception
	{
		engine.handleFileEngaged(e);
	}

	class Installation
	{
		AuaConfig.NetworkSettings getServer()
		{
			return engine.getContext().getNetworkSettings();
		}

		String getVersion()
		{
			return engine.getContext().getCurrentVersion();
		}

		Site getSite()
		{
			// A new Site each call; it holds no state and reads the key from the engine.
			return new Site();
		}
	}

	class Site
	{
		String getKey()
		{
			return engine.getKeyData();
		}
	}

	static class Patch
	{
		private final AutoUpdateInfo info;

		Patch(AutoUpdateInfo info)
		{
			this.info = info;
		}

		String getVersion(boolean full)
		{
			return info.getVersion(full);
		}

		PatchFiles getPatchFiles()
		{
			return new PatchFiles(info.getDownloadInfo().getUrls());
		}
	}

	static class PatchFiles
	{
		private final String[] paths;

		PatchFiles(String[] paths)
		{
			this.paths = paths;
		}

		/** The patch files' paths on the update server. */
		String[] getPaths()
		{
			return paths;
		}
	}

	/** Fetches patch files through the engine's download script. */
	class Downloader
	{
		void deletePatch(String version)
		{
			engine.getDownloadAnt().prepareDownload(version);
		}

		void downloadPatch(String version, String path, String siteKey, String fromVersion, String keyName, String osName)
		{
			// The engine takes the product name third, and fromVersion before siteKey.
			engine.getDownloadAnt().download(version, path, engine.getContext().getProduct().getName(), fromVersion, siteKey, keyName);
			String[] all = patch.getPatchFiles().getPaths();
			// The engine is told the download is done only when the path is the last one in the
			// patch's file list.
			if (path.equals(all[all.length - 1]))
				engine.downloadDone(version);
		}
	}
}
