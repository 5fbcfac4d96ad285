/*
 * Checks a downloaded index of available updates against the installed version, stages matching
 * patch packages in the work directory, and installs them over the application with backup,
 * configuration migration, rollback and service restarts. It also upgrades the update agent itself
 * and an NFS component. A typical run calls prepare, then downloadIndex, then checkUpdate or
 * findMatchingUpdate, then downloadUpdate and installUpdate; installUpdate drives installVersion
 * through cleanForInstall, backupApplicationFiles, applyUpdateFiles, exportVersion, migrateJvm,
 * postUpdateApplication and startServices. The calls share matchedUpdate, the deferral and busy
 * flags, and the work directory, which holds the index, staged versions and update caches. prepare
 * comes first because the backup-running check reads home.txt, which prepare may copy into place,
 * and downloadUpgrade needs an earlier match.
 */
package com.ixdaria.exchange;

import com.ixdaria.afc.util.FileUtil;
import com.ixdaria.aua.AutoUpdateInfo;
import com.ixdaria.aua.ClusterSupport;
import com.ixdaria.aua.DataFileDownloader;
import com.ixdaria.aua.ExecutionFailedException;
import com.ixdaria.aua.FileEngagedException;
import com.ixdaria.aua.IndexFileParseException;
import com.ixdaria.aua.IndexParser;
import com.ixdaria.aua.NfsInstallException;
import com.ixdaria.aua.NfsServiceException;
import com.ixdaria.aua.NfsServiceInstaller;
import com.ixdaria.aua.NfsServiceRemover;
import com.ixdaria.aua.NfsUninstallException;
import com.ixdaria.aua.NullProjectException;
import com.ixdaria.aua.NullPropertyException;
import com.ixdaria.aua.RemoteDataMissingException;
import com.ixdaria.aua.SystemEnv;
import com.ixdaria.aua.UpdateContext;
import com.ixdaria.aua.UpdateLogger;
import com.ixdaria.aua.VersionNumber;
import com.ixdaria.backup.CommandResult;
import com.ixdaria.backup.ProcessRunner;
import com.ixdaria.backup.VersionUtil;
import com.ixdaria.restore.AppConfig;
import com.ixdaria.afc.util.StringUtil;
import com.ixdaria.afc.util.ZipUtil;
import com.ixdaria.ani.fsutil.FolderIterator;
import com.ixdaria.cloudbacko.core.profile.ConfigIniFile;

import lombok.SneakyThrows;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public class UpdateKeeper
{
	/**
	 * Instance methods log through this field directly, while the static helpers take a logger
	 * argument that may be null and guard every call.
	 */
	protected UpdateLogger logger;
	protected UpdateContext context;

	/**
	 * Parser shared by loadIndexFile, checkUpdate and findMatchingUpdate; each of them calls parse
	 * on the index file in the work directory before reading getUpdateList.
	 */
	protected IndexParser indexFile;
	/**
	 * Set by matchUpdate or installUpdate and read by getMatchedVersion, downloadUpgrade and
	 * getProductName, so downloadUpgrade needs a prior match or install call.
	 */
	protected AutoUpdateInfo matchedUpdate;

	/**
	 * This class only ever assigns false to it, in the constructor and after a successful install.
	 */
	protected boolean installPending;
	/**
	 * Set when an update was found but auto-download is off, or when installUpdate hits
	 * RemoteDataMissingException; cleared after a successful install.
	 */
	protected boolean updateDeferred;
	/**
	 * Set when auto-install is off, so the found update waits; cleared after a successful install.
	 */
	protected boolean installDeferred;
	/**
	 * True while downloadUpdate or installUpdate runs; each of them resets it in a finally block.
	 */
	protected boolean busy;

	protected String productId;
	/**
	 * Read once from AppConfig at construction; canMigrateJvm compares it with 1.7 and every
	 * DataFileDownloader receives it.
	 */
	protected String javaVersion;
	/**
	 * Work directory captured at construction; patches are staged under it as
	 * <baseDir>/<version>/upgrade and the agent upgrade as <baseDir>/update.
	 */
	protected File baseDir;

	/**
	 * Starts with all flags cleared and an empty parser; no network or file work happens until
	 * prepare or downloadIndex is called.
	 */
	public UpdateKeeper(UpdateContext context, UpdateLogger logger, String productId)
	{
		this.context = context;
		this.logger = logger;
		this.productId = productId;
		this.baseDir = context.getSettings().getWorkDir();
		this.javaVersion = AppConfig.javaVersion;

		installPending = false;
		updateDeferred = false;
		installDeferred = false;
		busy = false;
		indexFile = new IndexParser();
	}

	/**
	 * Run this before any install check: isBackupRunning throws when home.txt is missing from the
	 * product home directory, and migrateHomeFile may copy it there.
	 */
	public void prepare() throws IOException, InterruptedException
	{
		migrateHomeFile();
		cleanUpAppEnv();
	}

	/**
	 * Fetches the index into the work directory under its configured name, the same path that
	 * loadIndexFile and findMatchingUpdate later parse.
	 */
	public void downloadIndex() throws IOException
	{
		downloadFile(context.getCurrentVersion(), context.getSettings().getIndexFileUrl(), context.getProduct().getName(),
			new File(context.getSettings().getWorkDir(), context.getSettings().getIndexFileName()));
	}

	/**
	 * A new DataFileDownloader is built on every call from the shared network, product id and Java
	 * version, so nothing carries over between downloads.
	 */
	private void downloadFile(String appName, String filename, String appID, File destination) throws IOException
	{
		DataFileDownloader downloader = new DataFileDownloader(context.getNetwork(), productId, appName, appID, javaVersion, logger);
		downloader.download(filename, destination);
	}

	/**
	 * The local variable shadows the field; this.indexFile is the parser, and it reads the file
	 * from baseDir.
	 */
	public void loadIndexFile()
	{
		String filename = context.getSettings().getIndexFileName();
		File indexFile = new File(baseDir, filename);

		this.indexFile.parse(indexFile.getAbsolutePath());
	}

	/**
	 * Returns the empty string until an update has been matched.
	 */
	public String getMatchedVersion()
	{
		if (matchedUpdate != null)
		{
			return matchedUpdate.getVersion(true);
		}

		return "";
	}

	/**
	 * Empty in this class; because it is public and non-final, a subclass can override it.
	 */
	public void onCheckComplete()
	{
	}

	/**
	 * Re-reads the index from disk on every call, so the result reflects the latest downloadIndex;
	 * a true result also leaves matchedUpdate set.
	 */
	public boolean checkUpdate(String version)
	{
		loadIndexFile();
		return matchUpdate(version);
	}

	/**
	 * Picks the first index entry that matches() accepts for the agent product name, version, host
	 * and user, that is newer than currentVersion, and that lists currentVersion as compatible.
	 * For example, with current 6.0 and entries 6.1 (not compatible) then 6.2 (compatible), 6.1 is
	 * logged and skipped and 6.2 is chosen. The loop breaks on the first hit, so the map never
	 * holds more than one entry.
	 */
	private boolean matchUpdate(String currentVersion)
	{
		ArrayList autoUpdateInfos = indexFile.getUpdateList();

		boolean matched = false;
		HashMap map = new HashMap();

		logger.debug("Check with " + autoUpdateInfos.size() + " tags in the index.xml for AutoUpdateAgent version " + currentVersion);

		for (int i = 0; i < autoUpdateInfos.size(); i++)
		{
			AutoUpdateInfo auo = (AutoUpdateInfo)autoUpdateInfos.get(i);

			// Entries are matched against the product name with an aua prefix, not the plain
			// product name.
			String productName = "aua" + context.getProduct().getName();

			if (auo.matches(productName, currentVersion, context.getNetwork().getHostName(), context.getUserName(), logger))
			{
				VersionNumber currentVno = new VersionNumber(currentVersion);
				String availableVersion = auo.getVersion(true);
				VersionNumber availableVno = new VersionNumber(availableVersion);

				if (availableVno.isNewerThan(currentVno))
				{
					if (auo.isCompatibleWith(currentVersion))
					{
						map.put(auo.getVersion(true), auo);
						matched = true;
						break;
					}
					else
					{
						logger.info("Current version (" + currentVersion + ") NOT matched" + " with compatible version (" + auo.getCompatibleVersions()
							+ ")");
					}

				}
			}
		}

		// The map holds the single entry stored above, so the iterator yields its version key and
		// that entry becomes matchedUpdate.
		if (matched)
		{
			logger.debug("Aua Update Found");

			Iterator iterator = map.keySet().iterator();
			String versionNo = "";
			if (map.size() >= 1)
			{
				versionNo = (String)iterator.next();
			}

			matchedUpdate = (AutoUpdateInfo)map.get(versionNo);

			logger.debug("Matched update patch is found, version: " + matchedUpdate.getVersion(true));

			String[] urls = matchedUpdate.getDownloadInfo().getUrls();
			for (int i = 0; i < urls.length; i++)
			{
				logger.debug("data URL [" + (i + 1) + "]: " + urls[i]);
			}

			return true;
		}
		else
		{
			logger.debug("Aua Update Not Found");

			return false;
		}
	}

	/**
	 * Overwrites version.txt in the application directory, which on Mac is the .app path from
	 * getAppDir. installVersion calls it with the new version on success and with the old version
	 * on rollback.
	 */
	protected synchronized void exportVersion(String version) throws IOException
	{
		File appDir = getAppDir(context.getSettings().getAppDir());
		File versionFile = new File(appDir, "version.txt");
		FileWriter writer = new FileWriter(versionFile);

		try
		{
			writer.write(version);

			logger.debug("Exported " + version + " to " + "version.txt");
		}
		finally
		{
			writer.close();
		}
	}

	/**
	 * Unlike matchUpdate, it does not check compatible versions: it returns the first entry that
	 * matches and is newer than currentVersion. It returns null when nothing matches, or when the
	 * index is missing, unreadable or fails to parse; those errors are only logged.
	 */
	public AutoUpdateInfo findMatchingUpdate(String productName, String currentVersion)
	{
		try
		{
			String filename = context.getSettings().getIndexFileName();
			File indexFolder = context.getSettings().getWorkDir();
			File indexFile = new File(indexFolder, filename);

			// A missing file is raised as FileNotFoundException so that it takes the same logged,
			// null-returning path as a parse failure.
			if (!indexFile.exists())
			{
				throw new FileNotFoundException("Index file " + filename + " not found in " + indexFolder.getAbsolutePath());
			}

			logger.debug("Extracting content from index file " + filename);

			this.indexFile.parse(indexFile.getAbsolutePath());
			if (this.indexFile.isModified())
			{
				logger.debug("Remote Index File is modified, checking new update");
			}
			else
			{
				logger.debug("Remote Index File is NOT modified, check if compatible version exist in local file");
			}

			ArrayList auoArrayList = this.indexFile.getUpdateList();

			logger.debug("From this index file, checking each <AutoUpdate> tag (total: " + auoArrayList.size() + ")");
			logger.debug("Product Name    : " + productName);
			logger.debug("Current Version : " + currentVersion);

			String hostName = context.getNetwork().getHostName();
			logger.debug("Host Name       : " + hostName);
			String userName = context.getUserName();
			logger.debug("User Name       : " + userName);
			String osName = AutoUpdateInfo.getOsName();
			logger.debug("OS Name         : " + osName);
			logger.debug("Check from the index file for all matched update, total no. of update tag: " + String.valueOf(auoArrayList.size()));

			for (int i = 0; i < auoArrayList.size(); i++)
			{
				AutoUpdateInfo auo = (AutoUpdateInfo)auoArrayList.get(i);

				logger.debug("Get AutoUpdateInfo no. " + i + " - Product Name: " + auo.getProductName() + " Version: " + auo.getVersion(true)
					+ " Compatible Versions: " + auo.getCompatibleVersions());

				if (auo.matches(productName, currentVersion, hostName, userName, logger))
				{
					VersionNumber currentVno = new VersionNumber(currentVersion);
					String availableVersion = auo.getVersion(true);
					VersionNumber availableVno = new VersionNumber(availableVersion);

					if (availableVno.isNewerThan(currentVno))
					{
						logger.debug("Matched update patch is found, version: " + auo.getVersion(true));

						String[] urls = auo.getDownloadInfo().getUrls();
						for (int j = 0; j < urls.length; j++)
						{
							logger.debug("data URL [" + (j + 1) + "]: " + urls[j]);
						}

						return auo;
					}
				}
			}
		}
		catch (FileNotFoundException e)
		{
			logger.debug("Index File is not found");
		}
		catch (IndexFileParseException e)
		{
			logger.debug("Error occurs when parsing Index File");
		}
		catch (IOException e)
		{
			logger.debug("Error occurs when reading in Index File");
		}

		return null;
	}

	/**
	 * Downloads every URL of the update into <baseDir>/<version>/upgrade. When auto-download is
	 * off, it only sets updateDeferred and returns normally. Every failure is rethrown as
	 * FileTransferException, with the cause named in the message.
	 */
	public void downloadUpdate(AutoUpdateInfo autoUpdateInfo) throws FileTransferException
	{
		try
		{
			busy = true;

			logger.debug("Update is found, try to download with Keeper");

			String[] aryDownloadUrl = autoUpdateInfo.getDownloadInfo().getUrls();
			String[] aryDownloadUrlBackup = new String[aryDownloadUrl.length];
			for (int i = 0; i < aryDownloadUrl.length; i++)
			{
				aryDownloadUrlBackup[i] = aryDownloadUrl[i];
			}

			String appName = context.getCurrentVersion();
			String newVersion = autoUpdateInfo.getVersion(true);
			String appID = context.getProduct().getName();
			String javaVersion = AppConfig.javaVersion;

			if (!context.getSettings().isAutoDownload())
			{
				updateDeferred = true;
				logger.info("New Update available, but not downloaded since auto-download is not enabled");
			}
			else
			{
				// Clearing the version folder first keeps files from an earlier, partial download
				// out of the new upgrade folder.
				cleanVersionDir(newVersion);

				logger.info("Download update patch version " + newVersion);

				for (int i = 0; i < aryDownloadUrl.length; i++)
				{
					downloadPatchFile(newVersion, aryDownloadUrl[i], appID, appName);
				}

				logger.info("Update patch file is ready");
			}
		}
		catch (FileNotFoundException e)
		{
			// FileNotFoundException is caught before IOException because Java rejects a handler
			// for a subclass placed after a handler for its superclass.
			throw new FileTransferException("File not found for: " + e.getMessage());
		}
		catch (RemoteDataMissingException e)
		{
			throw new FileTransferException("RemoteDataFileNotFoundException: " + e.getMessage());
		}
		catch (FileEngagedException e)
		{
			throw new FileTransferException("FileEngagedException: " + e);
		}
		catch (IOException e)
		{
			throw new FileTransferException("IOException during update: " + e);
		}
		catch (ExecutionFailedException e)
		{
			throw new FileTransferException("ExecuritonFailedException during update: " + e);
		}
		catch (NullProjectException e)
		{
			throw new FileTransferException("AntRunner Child has null project, detail: " + e.getMessage());
		}
		catch (NullPropertyException e)
		{
			throw new FileTransferException(e.getMessage());
		}
		catch (Exception e)
		{
			throw new FileTransferException("Failed update, reason: " + e.getMessage());
		}
		finally
		{
			busy = false;
		}
	}

	/**
	 * Runs the migrate-jvm script from <appDir>/aua/<version>/upgrade when canMigrateJvm and
	 * cleanForJvmMigration allow it. On Windows the .bat runs directly; elsewhere the .sh runs
	 * through sh. The finally block deletes any of the listed JRE archives left in that upgrade
	 * folder, whatever the outcome.
	 */
	public synchronized void migrateJvm(String version) throws IOException, InterruptedException
	{
		logger.info("Current Java Version: " + javaVersion);

		File appDir = context.getSettings().getAppDir();

		File builds = new File(appDir, "aua");
		File newVersion = new File(builds, version);
		File upgradeFolder = new File(newVersion, "upgrade");

		File migrateJvmScript;
		if (AppConfig.isWindows)
		{
			migrateJvmScript = new File(upgradeFolder, "migrate-jvm.bat");
		}
		else
		{
			migrateJvmScript = new File(upgradeFolder, "migrate-jvm.sh");
		}

		try
		{
			// Returning here still runs the finally block, so the JRE archives are removed even
			// when no migration happens.
			if (!canMigrateJvm())
			{
				return;
			}
			logger.info("Migrate JVM ...");

			if (!migrateJvmScript.exists())
			{
				logger.info("Migrate JVM failed: script not found.");
				return;
			}

			// cleanForJvmMigration throws when a backup is running; the exception leaves this
			// method, and when called from installVersion it reaches the rollback handler there.
			if (!cleanForJvmMigration())
			{
				logger.info("Migrate JVM failed: Cannot clean for JVM migration.");
				return;
			}

			if (AppConfig.isWindows)
			{
				runCommandIn(new String[]{migrateJvmScript.getAbsolutePath()}, upgradeFolder);
			}
			else
			{
				runCommandIn(new String[]{"sh", migrateJvmScript.getAbsolutePath()}, upgradeFolder);
			}

			logger.info("Migrate JVM finished.");
		}
		finally
		{
			String[] jrePackages = new String[]
			{
				"jre-std-windows-x86.7z",
				"jre-std-windows-x64.7z",
				"jre-std-linux-x86-586.tar.gz",
				"jre-std-linux-amd64.tar.gz",
				"jre-std-bsd-x86-586.tar.gz",
				"jre-std-bsd-amd64.tar.gz",
				"jre-std-mac.tar.gz"
			};

			for (String filename : jrePackages)
			{
				File target = new File(upgradeFolder, filename);
				if (target.exists())
				{
					FileUtil.delete(target);
				}
			}
		}
	}

	/**
	 * Returns true if all checks pass.
	 */
	private boolean canMigrateJvm()
	{
		// Returns false for unsupported products. torun is true when the jvm folder is a symbolic
		// link or the running Java is below 1.7, and each platform branch decides whether that
		// answer stands. Windows and other Unix systems return torun as is, Mac needs at least
		// 10.7.3, and Linux is checked through release files. Any exception while checking yields
		// false.
		if (!isSupportedProduct())
		{
			return false;
		}

		File appDir = context.getSettings().getAppDir();
		File jvmDir = new File(appDir, "jvm");

		boolean torun = false;

		torun = FileUtil.isSymbolicLink(jvmDir) || !VersionUtil.isAtLeast(javaVersion, "1.7");

		try
		{
			if (AppConfig.isWindows)
			{
				return torun;
			}

			if (AppConfig.isMac)
			{
				String currentVersion = AppConfig.macOsVersion;

				logger.info("Current Mac OS Version: " + currentVersion);

				if (VersionUtil.isAtLeast(currentVersion, "10.7.3"))
				{
					return torun;
				}
				return false;
			}

			// The Linux checks run in order; a check returns only when it decides, and the OS
			// version string is the last resort.
			if (AppConfig.isLinux)
			{
				// check SuSE Version
				String cmd = "grep VERSION /etc/SuSE-release";

				Collection<String> lines = ProcessRunner.execute(cmd.split(" "), null, context.getSettings().getWorkDir(), true).getOutput();

				// Each output line is split on '='; a value of at least 10 returns torun, and any
				// other line falls through to the next check.
				for (String searchLine : lines)
				{
					String[] parts = FileUtil.split(searchLine, "=");
					logger.info("Current SuSE Version check: " + searchLine);

					if ((parts.length == 2) && VersionUtil.isAtLeast(parts[1].trim(), "10"))
					{
						return torun;
					}
				}

				// check Ubuntu Version
				cmd = "grep DISTRIB_ID /etc/lsb-release";

				lines = ProcessRunner.execute(cmd.split(" "), null, context.getSettings().getWorkDir(), true).getOutput();

				for (String ubuntuLine : lines)
				{
					logger.info("Current Ubuntu OS Version: " + ubuntuLine);

					String[] ubuntuPart = FileUtil.split(ubuntuLine, "=");
					// Once the distribution ID matches, this branch always returns: torun when the
					// release value is at least 10, otherwise false, and the generic OS version
					// check is never reached.
					if ((ubuntuPart.length == 2) && ubuntuPart[1].trim().equalsIgnoreCase("Ubuntu"))
					{
						cmd = "grep DISTRIB_RELEASE /etc/lsb-release";

						lines = ProcessRunner.execute(cmd.split(" "), null, context.getSettings().getWorkDir(), true).getOutput();

						// only the first line of the release output is checked
						Iterator<String> releaseLines = lines.iterator();
						if (releaseLines.hasNext())
						{
							String releaseLine = releaseLines.next();
							String[] parts = FileUtil.split(releaseLine, "=");
							logger.info("Current Version check: " + releaseLine);

							if ((parts.length == 2) && VersionUtil.isAtLeast(parts[1].trim(), "10"))
							{
								return torun;
							}
						}
						return false;
					}
				}

				// Falls back to the first space-separated token of the OS version that is a dotted
				// number. For a version string "x 6.2", the token 6.2 matches and is at least 5.5,
				// so torun is returned; 5.4 would give false. A token such as 2.6.32-5 does not
				// fit the pattern and is skipped.
				String currentVersion = SystemEnv.getInstance().getOSVersion();
				logger.info("Current Linux OS Version: " + currentVersion);
				String[] parts = FileUtil.split(currentVersion, " ");
				for (String patt : parts)
				{
					logger.debug("Current Version check: " + patt);
					if (patt.matches("\\d+(\\.\\d+)+"))
					{
						if (torun && VersionUtil.isAtLeast(patt, "5.5"))
						{
							torun = true;
						}
						else
						{
							torun = false;
						}
						return torun;
					}
				}

				return false;
			}

			if (AppConfig.isOtherUnix)
			{
				return torun;
			}

			return false;
		}
		catch (Exception e)
		{
			logger.info("Fail to check OS Version: " + e.getMessage());
		}

		return false;
	}

	/**
	 * Stops the scheduler service on Windows, plus the CDP service for supported products. It then
	 * asks the system tray to close and kills the tray, service, scheduler and JVM processes by
	 * path; on other systems only the JVM launchers are killed. When it returns, it returns true;
	 * a running backup instead throws, and SneakyThrows lets that through without a throws clause.
	 */
	@SneakyThrows
	private boolean cleanForJvmMigration()
	{
		logger.info("Clean for JVM migration");

		File appDir = context.getSettings().getAppDir();
		File binDir = new File(appDir, "bin");
		File jvmDir = new File(appDir, "jvm");
		File jvmBinDir = new File(jvmDir, "bin");

		if (isBackupRunning())
		{
			throw new Exception("Backup still running.");
		}

		if (AppConfig.isWindows)
		{
			String logservice;
			logservice = context.getSchedulerService();
			if (logservice != null)
			{
				stopService(logservice, false);
			}
			if (isSupportedProduct())
			{
				String cdpService = getCdpServiceName();
				if (cdpService != null)
				{
					stopService(cdpService, false);
				}
			}

			File systemTrayExe = new File(binDir, "SystemTray.exe");
			File systemTray64Exe = new File(binDir, "SystemTray64.exe");
			String systemTrayPath = systemTrayExe.getAbsolutePath();
			// The 64-bit tray executable receives the close request on 64-bit systems, and both
			// tray variants are then killed by path.
			if (AppConfig.is64Bit)
			{
				systemTrayPath = systemTray64Exe.getAbsolutePath();
			}
			runCommandIn(new String[]
			{
				systemTrayPath, "-close"
			}, context.getSettings().getAppDir());
			killProcess(systemTrayExe.getAbsolutePath(), "");
			killProcess(systemTray64Exe.getAbsolutePath(), "");

			if (isSupportedProduct())
			{
				killProcess(new File(binDir, "CDPService.exe").getAbsolutePath(), "");
				killProcess(new File(binDir, "CDPService64.exe").getAbsolutePath(), "");
			}
			killProcess(new File(binDir, "Scheduler.exe").getAbsolutePath(), "");

			killProcess(new File(binDir, context.getSchedulerExeName()).getAbsolutePath(), "");
			killProcess(new File(jvmBinDir, "bJW.exe").getAbsolutePath(), "");
			killProcess(new File(jvmBinDir, "bschJW.exe").getAbsolutePath(), "");
			killProcess(new File(jvmBinDir, "java.exe").getAbsolutePath(), "");
			killProcess(new File(jvmBinDir, "javaw.exe").getAbsolutePath(), "");
		}
		else
		{
			killProcess(new File(jvmBinDir, "bJW").getAbsolutePath(), "");
			killProcess(new File(jvmBinDir, "bschJW").getAbsolutePath(), "");
			killProcess(new File(jvmBinDir, "java").getAbsolutePath(), "javau");
		}

		return true;
	}

	public synchronized boolean installUpdate(AutoUpdateInfo autoUpdateInfo) throws FileTransferException
	{
		matchedUpdate = autoUpdateInfo;

		try
		{
			busy = true;

			String currentVersion = context.getCurrentVersion();
			String newVersion = autoUpdateInfo.getVersion(true);

			if (context.getSettings().isAutoInstall())
			{
				if (isSupportedProduct())
				{
					// downloadUpdate honours the auto-download setting, so with auto-download off
					// nothing new is staged and installVersion may find no upgrade folder and
					// return false.
					downloadUpdate(autoUpdateInfo);
				}

				boolean success = installVersion(currentVersion, newVersion);
				if (success)
				{
					installPending = false;
					updateDeferred = false;
					installDeferred = false;

					logger.info("Updated from version " + currentVersion + " to " + newVersion + " successfully");

					// installVersion already deleted this folder on success, so this is a second
					// cleanup of the same staged patch.
					cleanVersionDir(newVersion);

					return true;
				}
				else
				{
					logger.info("Failed to update from version " + currentVersion + " to " + newVersion);
				}
			}
			else
			{
				installDeferred = true;
				logger.info("New Update available, but not installed since auto-install not enabled");

				return true;
			}
		}
		catch (FileNotFoundException e)
		{
			logger.error("File not found for: " + e.getMessage());
			logger.error("Failed and skipped update");

		}
		catch (RemoteDataMissingException e)
		{
			logger.error("RemoteDataFileNotFoundException: " + e.getMessage());
			updateDeferred = true;
		}
		catch (FileEngagedException e)
		{
			logger.error("FileEngagedException: " + e);

		}
		catch (IOException e)
		{
			logger.error("IOException during update: " + e);
		}
		catch (ExecutionFailedException e)
		{
			logger.error("ExecuritonFailedException during update: " + e);
		}
		catch (NullProjectException e)
		{
			logger.error("AntRunner Child has null project, detail: " + e.getMessage());
			throw new FileTransferException(e.getMessage());
		}
		catch (NullPropertyException pe)
		{
			logger.error("AntRunner Child has null property, detail: " + pe.getMessage());
			throw new FileTransferException(pe.getMessage());
		}
		catch (Exception e)
		{
			logger.error(e.getMessage());
			throw new FileTransferException("Failed update, reason: " + e.getMessage());
		}
		finally
		{
			busy = false;
		}

		return false;
	}

	/**
	 * Chooses the extractor from the file name suffix. A .zip is unpacked in-process; a .7z only
	 * on Windows, with the bundled 7za.exe; a .tar.gz with 7za.exe on Windows, a gzip-to-tar pipe
	 * on BSD and Solaris, and tar elsewhere. Any other suffix, or a .7z off Windows, throws, and
	 * callers such as downloadPatchFile treat that as "not an archive". Commands run in the work
	 * directory, and their exit codes are not checked here.
	 */
	@SneakyThrows
	public static void extractArchive(File archive, File dest, UpdateContext context, UpdateLogger logger)
	{
		if ((archive == null) || (dest == null) || (context == null))
		{
			// The logger is not checked here because it may be null; runCommandIn guards its own
			// logging.
			throw new RuntimeException("[com.ixdaria.autoupdate.Keeper.extractArchive] parameters cannot be null.");
		}

		File appDir = context.getSettings().getAppDir();
		File baseDir = context.getSettings().getWorkDir();

		String path = FileUtil.getFileName(archive.getPath());

		if (path.endsWith(".zip"))
		{
			ZipUtil.unzip(new FileInputStream(archive), dest);
		}
		else if (path.endsWith(".7z"))
		{
			if (AppConfig.isWindows)
			{
				File utilDir = new File(appDir, "util");
				File binDir = new File(utilDir, "bin");
				File zaExe = new File(binDir, "7za.exe");

				// -aoa overwrites existing files without asking, and 7za expects the output
				// directory attached to -o with no space.
				runCommandIn(new String[]
				{
					zaExe.getAbsolutePath(), "x", "-t7z", archive.getAbsolutePath(), "-aoa", "-o" + dest.getAbsolutePath()
				}, baseDir, logger);
			}
			else
			{
				throw new Exception("Unsupported archive type on non-Windows platform");
			}
		}
		else if (path.endsWith(".tar.gz"))
		{
			if (AppConfig.isWindows)
			{
				File utilDir = new File(appDir, "util");
				File binDir = new File(utilDir, "bin");
				File zaExe = new File(binDir, "7za.exe");

				// First un-gzip the .tar.gz
				runCommandIn(new String[]
				{
					zaExe.getAbsolutePath(), "x", "-tgz", archive.getAbsolutePath(), "-aoa", "-o" + dest.getAbsolutePath()
				}, baseDir, logger);

				// The first pass leaves the inner tar in dest, named after the archive minus .gz:
				// pkg.tar.gz gives dest/pkg.tar. The second pass unpacks that file, and the
				// finally block deletes it even if the second pass fails.
				String tar = StringUtil.removeSuffix(path, ".gz");
				File tarFile = new File(dest, tar);
				try
				{
					// Then un-tar the .tar
					runCommandIn(new String[]
					{
						zaExe.getAbsolutePath(), "x", "-ttar", tarFile.getAbsolutePath(), "-aoa", "-o" + dest.getAbsolutePath()
					}, baseDir, logger);
				}
				finally
				{
					if (FileUtil.exists(tarFile))
					{
						FileUtil.delete(tarFile);
					}
				}
			}
			else if (AppConfig.isBsd || AppConfig.isSolaris)
			{
				// The paths are passed as positional parameters $1 and $2, with the extra sh
				// filling $0, and are quoted inside the script, so paths with spaces work without
				// building a shell string from them.
				runCommandIn(new String[]
				{
					"sh", "-c", "cd \"$1\" && gzip -cd \"$2\" | tar xf -", "sh", dest.getAbsolutePath(), archive.getAbsolutePath()
				}, baseDir, logger);
			}
			else
			{
				runCommandIn(new String[]
				{
					"tar", "zxf", archive.getAbsolutePath(), "-C", dest.getAbsolutePath()
				}, baseDir, logger);
			}
		}
		else
		{
			throw new Exception("Unsupported archive type");
		}
	}

	/**
	 * Downloads one patch URL into the work directory and stages it under
	 * <baseDir>/<newVersion>/upgrade. A file whose name starts with jre is staged unextracted. Any
	 * other file is extracted into <baseDir>/tmp and its content copied through copyFolderEntry,
	 * or copied raw if either step throws. For a URL ending in /pkg.zip the file name is pkg.zip,
	 * and the downloaded copy is removed at the end.
	 */
	@SneakyThrows
	protected void downloadPatchFile(String newVersion, String urlStr, String appID, String appName) throws IOException
	{
		int index = urlStr.lastIndexOf("/");
		if (index < 0)
		{
			throw new Exception("Unknown download path " + urlStr);
		}

		String dataFileName = urlStr.substring(index + 1);
		File downloadFile = new File(context.getSettings().getWorkDir(), dataFileName);

		downloadDataFile(urlStr, appID, appName);

		// downloadDataFile saves to the same work-directory name taken after the last slash, so a
		// missing file here means the download produced nothing.
		if (!downloadFile.exists())
		{
			throw new Exception("Unable to download file " + downloadFile.getAbsolutePath());
		}

		File newVersionDir = new File(baseDir, newVersion);
		File upgradeDir = new File(newVersionDir, "upgrade");

		if (dataFileName.startsWith("jre"))
		{
			FileUtil.copyFile(downloadFile, new File(upgradeDir, dataFileName), true, false);
		}
		else
		{
			File tmpDir = new File(baseDir, "tmp");
			FileUtil.mkdirs(tmpDir);

			try
			{
				extractArchive(downloadFile, tmpDir, context, logger);
				copyFolderEntry(tmpDir, dataFileName, upgradeDir);
			}
			catch (Exception e)
			{
				// not an archive, keep the file as is
				FileUtil.copyFile(downloadFile, new File(upgradeDir, dataFileName), true, false);
			}

			// The tmp folder is shared and is cleared after each package, so the next package
			// starts from an empty folder.
			FileUtil.deleteAll(tmpDir);
		}

		FileUtil.delete(downloadFile);
	}

	/**
	 * Deletes the staged <baseDir>/<version> tree, including its upgrade folder.
	 */
	protected void cleanVersionDir(String version)
	{
		FileUtil.deleteAll(new File(baseDir, version));
	}

	/**
	 * The file name after the last slash becomes the destination in the work directory; the part
	 * before it is only logged. A URL with no slash throws through SneakyThrows.
	 */
	@SneakyThrows
	protected void downloadDataFile(String urlString, String downloadFolderPath, String appID)
	{
		logger.debug("Extracting filename from the url");
		int index = urlString.lastIndexOf("/");
		if (index < 0)
		{
			throw new Exception("Unknown download path " + urlString);
		}

		String dataFolderPath = urlString.substring(0, index); // URL
		String dataFileName = urlString.substring(index + 1);

		File destinationFile = new File(context.getSettings().getWorkDir(), dataFileName);

		downloadFile(appID, urlString, downloadFolderPath, destinationFile);

		logger.debug("Data file path: " + dataFolderPath + " Data filename: " + dataFileName);
	}

	/**
	 * Upgrades the update agent itself from matchedUpdate, so a match must exist first. It clears
	 * <baseDir>/update and stages every package there. For supported products it then stops the
	 * running agent: a service stop and process kills on Windows, a service-removal script on Mac
	 * and other systems. Finally it installs with installAua.
	 */
	public void downloadUpgrade() throws IOException, InterruptedException
	{
		String[] aryDownloadUrl = matchedUpdate.getDownloadInfo().getUrls();

		String version = matchedUpdate.getVersion(true);
		String javaVersion = AppConfig.javaVersion;

		String appID = "aua" + context.getProduct().getName();

		cleanUpdateDir();

		logger.info("Download aua upgrade version " + version);

		for (int i = 0; i < aryDownloadUrl.length; i++)
		{
			downloadUpgradePackage(version, aryDownloadUrl[i], appID);
		}

		File appDir = context.getSettings().getAppDir();
		File baseDir = context.getSettings().getWorkDir();
		// Here the jvm folder is taken under the work directory, not under the application
		// directory used by the other kill lists.
		File jvmDir = new File(baseDir, "jvm");
		File jvmBinDir = new File(jvmDir, "bin");

		if (isSupportedProduct())
		{
			// stop auaJW.exe (current in use)
			if (AppConfig.isWindows)
			{
				String auaService = getAuaServiceName();
				if (auaService != null)
				{
					stopService(auaService, false);
				}

				killProcess(new File(jvmBinDir, "auaJW.exe").getAbsolutePath(), "");
				killProcess(new File(jvmBinDir, "java.exe").getAbsolutePath(), "");
				killProcess(new File(jvmBinDir, "javaw.exe").getAbsolutePath(), "");
			}
			else
			{
				if (AppConfig.isMac)
				{
					File utilDir = new File(appDir, "util");
					File binDir = new File(utilDir, "bin");
					File removeAuaServiceScript = new File(binDir, "remove-aua-service.sh");
					runCommand(new String[]
					{
						"sh", removeAuaServiceScript.getAbsolutePath()
					});
				}
				else
				{
					File utilDir = new File(appDir, "util");
					File binDir = new File(utilDir, "bin");
					File removeServiceScript = new File(binDir, "remove-service.sh");
					runCommand(new String[]
					{
						"sh", removeServiceScript.getAbsolutePath(), context.getProduct().getName() + "aua"
					});
				}
				// Outside Windows, the whole jvm/bin folder path is passed to the kill script.
				killProcess(jvmBinDir.getAbsolutePath(), "");
			}
		}

		installAua(context, version, logger);
	}

	/**
	 * Moves the work directory's subfolders, except ipc, log, update and the new version folder,
	 * into update/cache, then copies update/<version>/upgrade into the application directory. On
	 * any failure, the cache is copied back into the work directory with errors ignored, and the
	 * exception is logged, not rethrown. installUpgrade deletes the update tree, and with it the
	 * cache, after a successful copy; the finally block removes the cache in every case.
	 */
	public static void installAua(UpdateContext context, String newVersion, UpdateLogger logger) throws IOException
	{
		if (logger != null)
		{
			logger.info("Install Auto Upgrade Agent version " + newVersion);
			logger.info("Backup current Auto Upgrade Agent version");
		}

		File appDir = context.getSettings().getWorkDir();
		File updateDir = new File(appDir, "update");
		File autoUpdateCacheDir = new File(updateDir, "cache");

		try
		{
			backupAuaFiles(appDir, autoUpdateCacheDir, newVersion, logger);

			installUpgrade(context, newVersion, logger);

			if (logger != null)
			{
				logger.info("Auto Upgrade Agent " + newVersion + " installed");
			}
		}
		catch (Exception e)
		{
			if (logger != null)
			{
				logger.info("Fail to update Auto Upgrade Agent, Reason: " + e.getMessage());
				logger.info("Roll back to current Auto Upgrade Agent version");
			}

			copyFiles(autoUpdateCacheDir, appDir, true, logger);

			if (logger != null)
			{
				logger.info("Complete roll back to current Auto Upgrade Agent version");
			}
		}
		finally
		{
			FileUtil.deleteAll(autoUpdateCacheDir);
		}
	}

	/**
	 * Removes the whole update tree, including any cache left from an earlier agent upgrade.
	 */
	protected void cleanUpdateDir()
	{
		FileUtil.deleteAll(new File(baseDir, "update"));
	}

	/**
	 * Unlike downloadPatchFile, there is no raw-file fallback: a missing download or an archive
	 * that extractArchive rejects throws. That aborts downloadUpgrade before anything is stopped.
	 * Extracted content lands in <baseDir>/update/<version>/upgrade.
	 */
	@SneakyThrows
	protected void downloadUpgradePackage(String version, String urlStr, String appID)
	{
		int index = urlStr.lastIndexOf("/");
		if (index < 0)
		{
			throw new Exception("Unknown download path " + urlStr);
		}

		String dataFileName = urlStr.substring(index + 1);
		File downloadFile = new File(context.getSettings().getWorkDir(), dataFileName);

		downloadDataFile(urlStr, appID, productId);

		if (!downloadFile.exists())
		{
			throw new Exception("Unable to download file " + downloadFile.getAbsolutePath());
		}

		File updateDir = new File(baseDir, "update");
		File newVersionDir = new File(updateDir, version);
		File upgradeDir = new File(newVersionDir, "upgrade");
		File tmpDir = new File(upgradeDir, "tmp");

		FileUtil.mkdirs(tmpDir);

		extractArchive(downloadFile, tmpDir, context, logger);

		copyFolderEntry(tmpDir, dataFileName, upgradeDir);

		FileUtil.deleteAll(tmpDir);
		FileUtil.delete(downloadFile);
	}

	/**
	 * Copies the staged agent upgrade over the application directory with errors raised, then
	 * deletes the whole update tree. A copy failure skips the delete and propagates to the
	 * rollback in installAua.
	 */
	protected static void installUpgrade(UpdateContext context, String version, UpdateLogger logger) throws IOException
	{
		File appDir = context.getSettings().getWorkDir();
		File updateDir = new File(appDir, "update");
		File newVersionDir = new File(updateDir, version);
		File upgradeDir = new File(newVersionDir, "upgrade");

		copyFolder(upgradeDir, context.getSettings().getAppDir(), logger);

		FileUtil.deleteAll(updateDir);
	}

	/**
	 * Copies an extracted archive's content into targetFolder. The archive name without its last
	 * extension is the folder to look for: pkg.zip gives pkg, and pkg.tar.gz gives pkg.tar. When
	 * an entry matches it case-insensitively, the method recurses into that folder and stops, so a
	 * single top folder is flattened away; entries listed before the match have already been
	 * copied. A name whose only dot comes first, or that has no dot, copies nothing.
	 */
	private void copyFolderEntry(File sourceFolder, String entryName, File targetFolder) throws IOException
	{
		FolderIterator iterator = FolderIterator.getInstance(sourceFolder.getAbsolutePath());
		try
		{
			int index = entryName.lastIndexOf(".");
			if (index > 0)
			{
				String zipFolderName = entryName.substring(0, index);
				while (iterator.hasNext())
				{
					String source = (String)iterator.next();

					if (zipFolderName.equalsIgnoreCase(source))
					{
						copyFolderEntry(new File(sourceFolder, zipFolderName), entryName, targetFolder);
						return;
					}
					else
					{
						copyFile(new File(sourceFolder, source), new File(targetFolder, source));
					}
				}
			}
		}
		finally
		{
			iterator.close();
		}
	}

	/**
	 * Installs the patch staged in <baseDir>/<newVersion>/upgrade, returning false when nothing is
	 * staged or cleanForInstall fails. Otherwise it moves the current application folders into a
	 * backup named after currentVersion, applies the new files, writes version.txt and reloads the
	 * context, then migrates the JVM and runs the post-update steps. A failure in that stage
	 * copies the backup back, restores version.txt and returns false. The finally blocks reinstall
	 * cluster components, update Mac services and start services even after a return.
	 */
	public boolean installVersion(String currentVersion, String newVersion)
		throws NfsServiceException, NfsUninstallException, NfsInstallException, IOException, InterruptedException
	{
		// The NFS component is updated first from the same staged folder; installNfsUpgrade
		// returns quietly when the folder holds no NFS package.
		if (context.isNfsEnabled())
		{
			installNfsUpgrade(context, newVersion, logger);
		}

		// newVersion0 is the staged patch folder, deleted after a successful install.
		File newVersion0 = new File(baseDir, newVersion);

		if (!new File(newVersion0, "upgrade").exists())
		{
			logger.info("Upgrade patch not exist");
			return false;
		}

		File autoUpdateCache = null;

		// On Windows, a shutdown file under ipc/SystemTray exists for the whole install; the outer
		// finally deletes it and then waits 2 seconds.
		if (AppConfig.isWindows)
		{
			File appDir = context.getSettings().getWorkDir();
			File ipcDir = new File(appDir, "ipc");
			File systemTrayDir = new File(ipcDir, "SystemTray");

			autoUpdateCache = new File(systemTrayDir, "shutdown");
			FileUtil.mkdirs(systemTrayDir);
			FileUtil.createFile(autoUpdateCache);
		}

		try
		{
			if (cleanForInstall())
			{
				logger.debug("Write current updating state to restore file ");

				logger.info("Start installation");

				logger.info("Backup current version " + currentVersion);
				File appDir = getAppDir(context.getSettings().getAppDir());
				// The backup goes into the work directory under the current version's name, and
				// the inner finally deletes it after either success or rollback.
				File autoUpdateCache1 = new File(context.getSettings().getWorkDir(), currentVersion);
				boolean errorCaught = false;

				try
				{
					// A backup failure is not handled by the rollback catch below: it leaves
					// through the finally blocks, which still run the cluster and service steps.
					backupApplicationFiles(appDir, autoUpdateCache1);

					try
					{
						applyUpdateFiles(newVersion);

						logger.debug("Complete installation");

						exportVersion(newVersion);
						logger.debug("Version File (version.txt) updated with latest version no: " + newVersion);

						// Reloading comes after exportVersion, so later context reads, such as
						// getCurrentVersion in startServices, happen after the new version.txt is
						// written.
						context.reload();

						// From version 7 on Windows, the CDP and agent services are stopped with
						// restartOn set, which also runs Service.exe -r for each.
						if (isSupportedProduct() && VersionUtil.isAtLeast(newVersion, "7"))
						{
							if (AppConfig.isWindows)
							{
								// stop the CDP service
								String scheduleService = getCdpServiceName();
								if (scheduleService != null)
								{
									stopService(scheduleService, true);
								}

								// stop the AUA service
								String auaService = getAuaServiceName();
								if (auaService != null)
								{
									stopService(auaService, true);
								}
							}
						}

						migrateJvm(newVersion);
						postUpdateApplication(currentVersion, newVersion);
						FileUtil.deleteAll(newVersion0);
						// errorCaught is still false here, so this returns true; the finally
						// blocks below run before the value is returned.
						return (!errorCaught);
					}
					catch (Exception e)
					{
						errorCaught = true;
						logger.info("Fail to update, Reason: " + e.getMessage());
						logger.info("Roll back to version: " + currentVersion);

						// The restore ignores individual copy errors, so one failed file does not
						// stop the rest of the rollback.
						copyPath(autoUpdateCache1, appDir, true);
						exportVersion(currentVersion);
						context.reload();

						logger.info("Complete roll back to version: " + currentVersion);

						return (!errorCaught);
					}
					finally
					{
						FileUtil.deleteAll(autoUpdateCache1);

					}
				}
				finally
				{
					// For cluster-capable installs, this re-runs the FS redirector and CBT filter
					// installers that cleanForInstall uninstalled, and moves SetWritable.exe from
					// util/bin into bin, replacing any older copy.
					if ((context.isObm() || context.isNfsEnabled()) && (ClusterSupport.isAvailable()))
					{
						File appDir0 = getAppDir(context.getSettings().getAppDir());
						File binDir = new File(appDir0, "bin");
						File installFsRedirector = new File(binDir, "InstallFSRedirector.bat");
						if (FileUtil.exists(installFsRedirector))
						{
							runCommand(new String[]
							{
								installFsRedirector.getAbsolutePath()
							});
						}

						File setWritableSrc = new File(new File(appDir0, "util"), "bin");
						setWritableSrc = new File(setWritableSrc, "SetWritable.exe");

						File setWritableDst = new File(binDir, "SetWritable.exe");

						if (FileUtil.exists(setWritableSrc))
						{
							FileUtil.delete(setWritableDst);
							FileUtil.copyFile(setWritableSrc, setWritableDst, true, false);
							FileUtil.delete(setWritableSrc);
						}

						File installCbtFilter = new File(binDir, "InstallCBTFilter.bat");
						if (FileUtil.exists(installCbtFilter))
						{
							runCommand(new String[]
							{
								installCbtFilter.getAbsolutePath()
							});
						}
					}

					if (AppConfig.isMac)
					{
						updateMacServices();
					}

					// No need to start services for Mac version 10.10 and later
					if (!AppConfig.isMac || !VersionUtil.isAtLeast(AppConfig.macOsVersion, "10.10"))
					{
						startServices();
					}
				}

			}
			else
			{
				String app = context.getProduct().getName();
				logger.info("It is not clean to install " + app + " during this session, wait for next update.");

				return false;
			}

		}
		finally
		{
			// In this method autoUpdateCache is the Windows shutdown marker, not a backup folder;
			// the 2-second pause follows its removal.
			if (autoUpdateCache != null)
			{
				autoUpdateCache.delete();
				Thread.sleep(2000);
			}
		}
	}

	/**
	 * Supported products below version 7, as currently reported by the context, start their
	 * existing services with Service.exe on Windows, or with the Scheduler and agent startup
	 * scripts elsewhere. All other cases re-register the scheduler service on Windows, plus the
	 * CBT cluster service when clustering applies, or run Scheduler.sh elsewhere.
	 */
	private void startServices() throws IOException, InterruptedException
	{
		logger.info("Start up Services");

		File appDir = getAppDir(context.getSettings().getAppDir());

		if (isSupportedProduct() && !VersionUtil.isAtLeast(context.getCurrentVersion(), "7"))
		{
			if (AppConfig.isWindows)
			{
				File utilDir = new File(appDir, "util");
				File binDir = new File(utilDir, "bin");
				File serviceExe = new File(binDir, "Service.exe");

				logger.info("Start up Scheduler");
				String logservice = context.getSchedulerService();
				runCommand(new String[]
				{
					serviceExe.getAbsolutePath(), "-s", logservice, "SERVICE_RUNNING"
				});

				logger.info("Start up AUA Service");
				String scheduleService = getAuaServiceName();
				runCommand(new String[]
				{
					serviceExe.getAbsolutePath(), "-s", scheduleService, "SERVICE_RUNNING"
				});

				logger.info("Start up CDP Service");
				String cdpService = getCdpServiceName();
				runCommand(new String[]
				{
					serviceExe.getAbsolutePath(), "-s", cdpService, "SERVICE_RUNNING"
				});
			}
			else
			{
				File binDir = new File(appDir, "bin");
				File schedulerScript = new File(binDir, "Scheduler.sh");

				logger.info("Start up Scheduler");
				runCommand(new String[]
				{
					"sh", schedulerScript.getAbsolutePath()
				});

				File auaDir = new File(appDir, "aua");
				File auaBinDir = new File(auaDir, "bin");
				File startupScript = new File(auaBinDir, "startup.sh");

				logger.info("Start up AUA Service");

				runCommand(new String[]
				{
					"sh", startupScript.getAbsolutePath()
				});
			}
		}
		else
		{
			if (AppConfig.isWindows)
			{
				String logService = context.getSchedulerService();
				String schedulerService = context.getSchedulerExeName();
				String serviceDesc = getServiceDesc();
				String cdpServiceDesc = getSchedulerServiceDesc();

				File binDir = new File(appDir, "bin");

				File schedulerServiceExe = new File(binDir, schedulerService);

				// Both paths start the service afterwards, because startOn is passed as true.
				if (logService != null)
				{
					reinstallService(logService, schedulerServiceExe.getAbsolutePath(), serviceDesc, cdpServiceDesc, true);
				}
				else
				{
					installService(logService, schedulerServiceExe.getAbsolutePath(), serviceDesc, cdpServiceDesc, true);
				}

				if ((context.isObm() || context.isNfsEnabled()) && (ClusterSupport.isAvailable()))
				{
					String cbtClusterServiceDesc = "CBT Cluster Services (" + getProductName() + ")";
					String cbtClusterDesc = "CBT Cluster transporting service for " + getProductName();

					File CbtClusterExe = new File(binDir, "CBTClusterService.exe");

					logger.info("Starting CBTCluster");
					installService("CBTCluster", CbtClusterExe.getAbsolutePath(), cbtClusterServiceDesc, cbtClusterDesc, true);
				}
			}
			else
			{
				File binDir = new File(appDir, "bin");
				File schedulerScript = new File(binDir, "Scheduler.sh");

				runCommand(new String[]
				{
					"sh", schedulerScript.getAbsolutePath()
				});
			}
		}
	}

	/**
	 * Registers serviceFileName under serviceName with Service.exe -i and the given descriptions;
	 * when startOn is set, it then requests the SERVICE_RUNNING state.
	 */
	private void installService(String serviceName, String serviceFileName, String serviceDesc, String displayName, boolean startOn)
		throws IOException, InterruptedException
	{
		File appDir = context.getSettings().getAppDir();
		File utilDir = new File(appDir, "util");
		File binDir = new File(utilDir, "bin");
		File serviceExe = new File(binDir, "Service.exe");

		runCommand(new String[]
		{
			serviceExe.getAbsolutePath(), "-i", serviceName, serviceDesc, serviceFileName, displayName
		});

		if (startOn)
		{
			runCommand(new String[]
			{
				serviceExe.getAbsolutePath(), "-s", serviceName, "SERVICE_RUNNING"
			});
		}
	}

	/**
	 * Requests the STOP state; restartOn additionally runs Service.exe -r for the same service.
	 * Exit codes are only logged, so a failed stop raises no error here.
	 */
	private void stopService(String serviceName, boolean restartOn) throws IOException, InterruptedException
	{
		File appDir = context.getSettings().getAppDir();
		File utilDir = new File(appDir, "util");
		File binDir = new File(utilDir, "bin");
		File serviceExe = new File(binDir, "Service.exe");

		runCommand(new String[]
		{
			serviceExe.getAbsolutePath(), "-s", serviceName, "STOP"
		});

		if (restartOn)
		{
			runCommand(new String[]
			{
				serviceExe.getAbsolutePath(), "-r", serviceName
			});
		}
	}

	/**
	 * Runs the same Service.exe sequence as installService, but stops the service first and
	 * registers with -u instead of -i.
	 */
	private void reinstallService(String serviceName, String serviceFileName, String serviceDesc, String displayName, boolean startOn)
		throws IOException, InterruptedException
	{
		File appDir = context.getSettings().getAppDir();
		File utilDir = new File(appDir, "util");
		File binDir = new File(utilDir, "bin");
		File serviceExe = new File(binDir, "Service.exe");

		runCommand(new String[]
		{
			serviceExe.getAbsolutePath(), "-s", serviceName, "STOP"
		});
		runCommand(new String[]
		{
			serviceExe.getAbsolutePath(), "-u", serviceName, serviceDesc, serviceFileName, displayName
		});

		if (startOn)
		{
			runCommand(new String[]
			{
				serviceExe.getAbsolutePath(), "-s", serviceName, "SERVICE_RUNNING"
			});
		}
	}

	private void killProcess(String processName, String propertyName) throws IOException, InterruptedException
	{
		taskKill(processName, propertyName, context, logger);
	}

	/**
	 * Static, so the NFS installers can call it with just a context and logger. It runs
	 * Taskkill64.exe or Taskkill.exe from util/bin on Windows, or the taskkill shell script
	 * elsewhere, passing the process path and the property name. It runs in the work directory and
	 * logs an end marker even when the command throws.
	 */
	private static void taskKill(String processName, String propertyName, UpdateContext context, UpdateLogger logger)
		throws IOException, InterruptedException
	{
		try
		{
			File appDir = context.getSettings().getAppDir();
			File utilDir = new File(appDir, "util");
			File binDir = new File(utilDir, "bin");

			if (AppConfig.isWindows)
			{
				File taskKillExe = new File(binDir, AppConfig.is64Bit ? "Taskkill64.exe" : "Taskkill.exe");
				runCommandIn(new String[]
				{
					taskKillExe.getAbsolutePath(), processName, propertyName
				}, context.getSettings().getWorkDir(), logger);
			}
			else
			{
				File shellScript = new File(binDir, "taskkill");

				runCommandIn(new String[]
				{
					"sh", shellScript.getAbsolutePath(), processName, propertyName
				}, context.getSettings().getWorkDir(), logger);
			}
		}
		finally
		{
			logMessage(logger, "[Keeper.TaskKill] End");
		}
	}

	/**
	 * Returns true once every running component has been asked to stop. It returns false if a
	 * backup is running or any step throws; the error is printed and logged. The order is fixed:
	 * stop markers first, then a 5-second wait, then service stops and kills by path. On cluster
	 * installs the FS redirector and CBT filter are also uninstalled, and installVersion
	 * reinstalls them afterwards.
	 */
	private boolean cleanForInstall()
	{
		logger.info("Clean for Installation");

		try
		{
			if (isBackupRunning())
			{
				throw new Exception("Backup is Running.");
			}

			File appDir = context.getSettings().getAppDir();

			File binDir = new File(appDir, "bin");
			File jvmDir = new File(appDir, "jvm");
			File jvmBinDir = new File(jvmDir, "bin");

			File productOnlyDir = SystemEnv.getHomeDir(context.getSettings().getAppDir());

			File productOnlyIpcDir = new File(productOnlyDir, "ipc");
			File auaIpcDir = new File(context.getSettings().getWorkDir(), "ipc");

			File productOnlySchDir = new File(productOnlyIpcDir, "Scheduler");

			// create stop IPC for all 3 ipc folder
			createStopIpc(productOnlyIpcDir);
			createStopIpc(auaIpcDir);
			createStopIpc(productOnlySchDir);

			// wait for 5s
			Thread.sleep(5000);

			if (AppConfig.isWindows)
			{
				String logservice;
				logservice = context.getSchedulerService();
				if (logservice != null)
				{
					stopService(logservice, false);
				}
				if (isSupportedProduct())
				{
					String cdpService = getCdpServiceName();
					if (cdpService != null)
					{
						stopService(cdpService, false);
					}

					String auaService = getAuaServiceName();
					if (auaService != null)
					{
						stopService(auaService, false);
					}

					String schedulerService = getSchedulerServiceName();
					if (schedulerService != null)
					{
						stopService(schedulerService, true);
					}
				}

				File sleepExe = new File(binDir, "sleep.exe");
				if (!sleepExe.exists())
				{
					// copy it to current bin folder
					File utilDir = new File(appDir, "util");
					File utilBinDir = new File(utilDir, "bin");
					File utilSleepExe = new File(utilBinDir, "sleep.exe");
					copyFile(utilSleepExe, sleepExe);
				}

				File systemTrayExe = new File(binDir, "SystemTray.exe");
				File systemTray64Exe = new File(binDir, "SystemTray64.exe");
				String systemTrayPath = systemTrayExe.getAbsolutePath();
				if (AppConfig.is64Bit)
				{
					systemTrayPath = systemTray64Exe.getAbsolutePath();
				}
				// Unlike the JVM-migration path, this calls ProcessRunner directly, so the tray
				// close request is not logged.
				ProcessRunner.execute(new String[]
				{
					systemTrayPath, "-close", "SpawnSystemTray.bat"
				}, null, context.getSettings().getAppDir());
				killProcess(systemTrayExe.getAbsolutePath(), "");
				killProcess(systemTray64Exe.getAbsolutePath(), "");

				if (isSupportedProduct())
				{
					killProcess(new File(binDir, "CDPService.exe").getAbsolutePath(), "");
					killProcess(new File(binDir, "CDPService64.exe").getAbsolutePath(), "");
					killProcess(new File(jvmBinDir, "SchedulerOBM.exe").getAbsolutePath(), "");
				}
				killProcess(new File(binDir, "Scheduler.exe").getAbsolutePath(), "");

				killProcess(new File(binDir, context.getSchedulerExeName()).getAbsolutePath(), "");
				killProcess(new File(jvmBinDir, "bJW.exe").getAbsolutePath(), "");
				killProcess(new File(jvmBinDir, "bschJW.exe").getAbsolutePath(), "");
				killProcess(new File(jvmBinDir, "java.exe").getAbsolutePath(), "");
				killProcess(new File(jvmBinDir, "javaw.exe").getAbsolutePath(), "");
				killProcess(new File(binDir, "CBTClusterService.exe").getAbsolutePath(), "");

				if ((context.isObm() || context.isNfsEnabled()) && (ClusterSupport.isAvailable()))
				{
					// uninstall the FS redirector and the CBT filter first
					File uninstallCBTScript = new File(binDir, "UnInstallFSRedirector.bat");
					if (FileUtil.exists(uninstallCBTScript))
					{
						runCommand(new String[]
						{
							uninstallCBTScript.getAbsolutePath()
						});
					}

					uninstallCBTScript = new File(binDir, "UnInstallCBTFilter.bat");

					if (FileUtil.exists(uninstallCBTScript))
					{
						runCommand(new String[]
						{
							uninstallCBTScript.getAbsolutePath()
						});
					}
					stopService("CBTCluster", true);
				}
			}
			else
			{
				killProcess(new File(jvmBinDir, "bJW").getAbsolutePath(), "");
				killProcess(new File(jvmBinDir, "bschJW").getAbsolutePath(), "");
				killProcess(new File(jvmBinDir, "java").getAbsolutePath(), "javau");
			}

			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			logger.info("Fail to clean up processes, Error=" + e.getMessage());
		}
		return false;
	}

	/**
	 * Configuration files are copied aside first and merged back in the finally block, so user
	 * settings are restored over the new files even when installFiles fails part-way.
	 */
	private void applyUpdateFiles(String version) throws IOException
	{
		backupAppConfigFiles();
		try
		{
			installFiles(version);
		}
		finally
		{
			migrateAppConfigFiles();
		}
	}

	/**
	 * Copies each file entry of the application directory ending in .opt, .ini, .xml or .txt into
	 * appDir/migration under the same relative name. Any failure is rethrown as IOException, which
	 * aborts applyUpdateFiles before installFiles runs.
	 */
	private void backupAppConfigFiles() throws IOException
	{
		logger.debug("[Keeper.backupApplicationConfigFiles] Start");
		try
		{
			File appDir = context.getSettings().getAppDir();
			File backupDir = new File(appDir, "migration");
			FileUtil.mkdirs(backupDir);

			FolderIterator backupIter = FolderIterator.getInstance(context.getSettings().getAppDir().getAbsolutePath());
			try
			{
				while (backupIter.hasNext())
				{
					String subPath = (String)backupIter.next();

					if (new File(context.getSettings().getAppDir(), subPath).isFile())
					{
						if (subPath.endsWith(".opt") || subPath.endsWith(".ini") || subPath.endsWith(".xml") || subPath.endsWith(".txt"))
						{
							File source = new File(context.getSettings().getAppDir(), subPath);
							File target = new File(backupDir, subPath);
							copyFile(source, target);
						}
					}
				}
			}
			finally
			{
				backupIter.close();
			}
		}
		catch (Exception e)
		{
			throw new IOException("Fail to backup application config files, reason: " + e.getMessage());
		}
		finally
		{
			logger.debug("[Keeper.backupApplicationConfigFiles] End");
		}
	}

	/**
	 * Walks the application directory after the update. A .opt entry is merged into a .migrate
	 * file in the backup folder, which is then copied over the target. A .ini entry goes through
	 * migrateIniFile. Any other entry is copied back from the backup. The migration folder is
	 * deleted only after every entry succeeds, and any error becomes an IOException.
	 */
	private void migrateAppConfigFiles() throws IOException
	{
		File backupDir = new File(context.getSettings().getAppDir(), "migration");
		if (!FileUtil.exists(backupDir))
		{
			logger.debug("[Keeper.migrateApplicationConfigFiles] Migration file NOT EXIST: " + backupDir.getAbsolutePath());
			return;
		}
		logger.debug("[Keeper.migrateApplicationConfigFiles] Start");

		try
		{
			FolderIterator targetIter = FolderIterator.getInstance(context.getSettings().getAppDir().getAbsolutePath());
			try
			{
				while (targetIter.hasNext())
				{
					String subPath = (String)targetIter.next();

					File backupFile = new File(backupDir, subPath);
					File targetFile = new File(getAppDir(context.getSettings().getAppDir()), subPath);
					if (subPath.endsWith(".opt"))
					{
						File migrationFile = new File(backupDir, subPath + ".migrate");
						migrateOptFile(migrationFile.getAbsolutePath(), backupFile.getAbsolutePath(), targetFile.getAbsolutePath());
						copyFile(migrationFile, targetFile);
					}
					else if (subPath.endsWith(".ini"))
					{
						migrateIniFile(backupFile, targetFile);
					}
					else
					{
						copyFile(backupFile, targetFile);
					}
				}

				FileUtil.deleteAll(backupDir);
			}
			finally
			{
				targetIter.close();
			}
		}
		catch (Exception e)
		{
			throw new IOException("Fail to migrate application config files, reason: " + e.getMessage());
		}
		finally
		{
			logger.debug("[Keeper.migrateApplicationConfigFiles] End");
		}
	}

	/**
	 * Loads the old .opt file, then the new one with the old properties passed in, and saves the
	 * new result into mergeFileName. If the new file loads as null, the old properties are saved
	 * instead. If the old file loads as null, nothing is written.
	 */
	private void migrateOptFile(String mergeFileName, String backupFileName, String targetFileName)
	{
		File newFile = new File(mergeFileName);

		ConfigFile oldProperties = PropertiesFiles.loadProperties(null, new File(backupFileName));
		if (oldProperties != null)
		{
			ConfigFile newProperties = PropertiesFiles.loadProperties(oldProperties, new File(targetFileName));
			if (newProperties != null)
			{
				oldProperties = newProperties;
			}
			if (oldProperties != null)
			{
				PropertiesFiles.saveProperties(oldProperties, newFile);
			}
		}
	}

	/**
	 * A target missing after the update simply receives the backup copy. Otherwise each of the
	 * three local buffer settings takes the larger of its old and new values: an old limit of 500
	 * and a new limit of 200 keep 500. Properties and entries come entirely from the backup before
	 * the target is saved. A non-numeric buffer value makes Integer.parseInt throw, and
	 * migrateAppConfigFiles turns that into an IOException.
	 */
	private void migrateIniFile(File backupFile, File targetFile) throws IOException
	{
		if (!targetFile.exists())
		{
			logger.debug("[Keeper.migrateConfigIniFile] Restore Ini NOT EXIST: " + targetFile.getAbsolutePath());
			copyFile(backupFile, targetFile);
			return;
		}

		logger.debug("[Keeper.migrateConfigIniFile] Start: " + backupFile.getAbsolutePath() + ", " + targetFile.getAbsolutePath());
		try
		{
			ConfigIniFile backupIni = new ConfigIniFile(backupFile);
			String backupLocalBufferValue = backupIni.getLocalBufferValue();
			String backupLocalBufferLimit = backupIni.getLocalBufferLimit();
			int oldLocalBufferValue = Integer.parseInt(backupLocalBufferValue);
			int oldLocalBufferLimit = Integer.parseInt(backupLocalBufferLimit);
			int backupLocalBufferMode = Integer.parseInt(backupIni.getLocalBufferMode());

			ConfigIniFile targetIni = new ConfigIniFile(targetFile);
			String targetLocalBufferValue = targetIni.getLocalBufferValue();
			String targetLocalBufferLimit = targetIni.getLocalBufferLimit();
			int newLocalBufferValue = Integer.parseInt(targetLocalBufferValue);
			int newLocalBufferLimit = Integer.parseInt(targetLocalBufferLimit);
			int targetLocalBufferMode = Integer.parseInt(targetIni.getLocalBufferMode());

			int localBufferValue = Math.max(oldLocalBufferValue, newLocalBufferValue);
			int localBufferLimit = Math.max(oldLocalBufferLimit, newLocalBufferLimit);
			int localBufferMode = Math.max(backupLocalBufferMode, targetLocalBufferMode);

			targetIni.setLocalBufferValue(Integer.toString(localBufferValue));
			targetIni.setLocalBufferLimit(Integer.toString(localBufferLimit));
			targetIni.setLocalBufferMode(Integer.toString(localBufferMode));
			targetIni.setProperties(backupIni.getProperties());
			targetIni.setEntries(backupIni.getEntries());
			targetIni.save();
		}
		finally
		{
			logger.debug("[Keeper.migrateConfigIniFile] End: " + backupFile.getAbsolutePath() + ", " + targetFile.getAbsolutePath());
		}
	}

	/**
	 * Copies every entry of <baseDir>/<version>/upgrade into the application directory, except
	 * files named migrate-jvm.bat or migrate-jvm.sh and files ending in .7z or .tar.gz;
	 * directories are always copied. On Windows it then places the architecture-specific runtime
	 * files from bin/X64 or bin/X86 into bin and deletes them from both folders.
	 */
	private void installFiles(String version) throws IOException
	{
		logger.debug("[Keeper.installFiles] Start: " + version);
		try
		{
			File newVersionDir = new File(baseDir, version);

			File upgradeDir = new File(newVersionDir, "upgrade");
			FolderIterator fileIter = FolderIterator.getInstance(upgradeDir.getAbsolutePath());

			try
			{
				while (fileIter.hasNext())
				{
					String subPath = (String)fileIter.next();
					File srcFile = new File(upgradeDir, subPath);
					// Examples: jre-std-mac.tar.gz and migrate-jvm.sh are skipped, while a bin
					// directory or a lib.jar file is copied.
					if (!srcFile.isFile() || (!"migrate-jvm.bat".equals(subPath) && !"migrate-jvm.sh".equals(subPath)
						&& !subPath.endsWith(".7z") && !subPath.endsWith(".tar.gz")))
					{
						File targetNewVersionDir = getAppDir(context.getSettings().getAppDir());
						File targetFile = new File(targetNewVersionDir, subPath);
						copyFile(srcFile, targetFile);
					}
				}
			}
			finally
			{
				fileIter.close();
			}

			if (AppConfig.isWindows)
			{
				File newVersionDir0 = getAppDir(context.getSettings().getAppDir());
				File binDir = new File(newVersionDir0, "bin");

				File x64Dir = new File(binDir, "X64");
				File x86Dir = new File(binDir, "X86");

				File srcDir = AppConfig.is64Bit ? x64Dir : x86Dir;

				String runAsCmd = AppConfig.is64Bit ? "RunAsCmd64.exe" : "RunAsCmd32.exe";

				copyFile(new File(srcDir, "Microsoft.VC80.CRT.manifest"), new File(binDir, "Microsoft.VC80.CRT.manifest"));
				copyFile(new File(srcDir, "msvcr80.dll"), new File(binDir, "msvcr80.dll"));
				copyFile(new File(srcDir, runAsCmd), new File(binDir, runAsCmd));

				FileUtil.delete(new File(x64Dir, "Microsoft.VC80.CRT.manifest"));
				FileUtil.delete(new File(x64Dir, "msvcr80.dll"));
				FileUtil.delete(new File(x64Dir, "RunAsCmd64.exe"));

				FileUtil.delete(new File(x86Dir, "Microsoft.VC80.CRT.manifest"));
				FileUtil.delete(new File(x86Dir, "msvcr80.dll"));
				FileUtil.delete(new File(x86Dir, "RunAsCmd32.exe"));
			}
		}
		catch (Exception e)
		{
			throw new IOException("Fail to install files, reason: " + e.getMessage());
		}
		finally
		{
			logger.debug("[Keeper.installFiles] End: " + version);
		}
	}

	/**
	 * When a supported product moves up from below version 7, this writes a stop marker under
	 * ipc/auas if a running marker exists there. It then removes the old aua/jvm folder when no
	 * JVM migration applies and deletes bin entries starting with Obc, obm or acb. On Mac it
	 * copies entries from the install path's aua folder into the .app's aua folder, then runs
	 * post-update-app.sh if present; on other Unix-like systems only the script runs.
	 */
	private void postUpdateApplication(String currentVersion, String newVersion) throws IOException, InterruptedException
	{
		logger.debug("[Keeper.postUpdateApplication] Start");
		try
		{
			File productOnlyDir = SystemEnv.getHomeDir(context.getSettings().getAppDir());
			File appDir = getAppDir(context.getSettings().getAppDir());
			File builds = new File(appDir, "aua");

			if (isSupportedProduct() && !VersionUtil.isAtLeast(currentVersion, "7"))
			{
				File productOnlyIpcDir = new File(productOnlyDir, "ipc");
				createStopIpc(new File(productOnlyIpcDir, "auas"));

				File oldJvmDir = new File(builds, "jvm");
				if (oldJvmDir.exists() && !canMigrateJvm())
				{
					// A symbolic link goes through delete rather than deleteAll, so deleteAll is
					// never applied through the link.
					if (FileUtil.isSymbolicLink(oldJvmDir))
					{
						FileUtil.delete(oldJvmDir);
					}
					else
					{
						FileUtil.deleteAll(oldJvmDir);
					}
				}

				File classSrcDir = new File(appDir, "bin");

				FolderIterator iter = FolderIterator.getInstance(classSrcDir.getAbsolutePath());
				while (iter.hasNext())
				{
					String fileName = (String)iter.next();
					if (fileName.startsWith("Obc") || fileName.startsWith("obm") || fileName.startsWith("acb"))
					{
						File oldFile = new File(classSrcDir, fileName);
						FileUtil.delete(oldFile);
					}
				}
			}

			File appBinDir = new File(appDir, "util");
			File appUtilBinDir = new File(appBinDir, "bin");
			if (AppConfig.isMac)
			{
				String installPath = context.getSettings().getAppDir().getAbsolutePath();
				try
				{
					// Backup relevant files to the proper location
					if (!installPath.equals(appDir.getAbsolutePath()))
					{
						File installAppDir = new File(installPath, "aua");

						FolderIterator iter = FolderIterator.getInstance(installAppDir.getAbsolutePath());
						try
						{
							while (iter.hasNext())
							{
								String path = (String)iter.next();
								File backupFile = new File(installAppDir, path);
								if (backupFile.isDirectory())
								{
									// Infrastructure folders and the two version folders are
									// skipped; every other entry, files included, is copied.
									if (path.equals("jvm") || path.equals("ipc") || path.equals("builds") || path.equals("ant") || path.equals("bin")
										|| path.equals(currentVersion) || path.equals(newVersion))
									{
										continue;
									}
								}

								File targetFile = new File(builds, path);
								copyFile(backupFile, targetFile);
							}
						}
						finally
						{
							iter.close();
						}
					}
				}
				finally
				{
					// Run the post update script
					File postMacScript = new File(appUtilBinDir, "post-update-app.sh");
					if (postMacScript.exists())
					{
						logger.debug("start Mac " + postMacScript.getAbsolutePath());
						runCommandIn(new String[]
						{
							"sh", postMacScript.getAbsolutePath()
						}, context.getSettings().getAppDir());
					}
				}
			}
			else if (AppConfig.isNix)
			{
				File postNixScript = new File(appUtilBinDir, "post-update-app.sh");
				if (postNixScript.exists())
				{
					logger.debug("start NIX " + postNixScript.getAbsolutePath());
					runCommandIn(new String[]
					{
						"sh", postNixScript.getAbsolutePath()
					}, context.getSettings().getAppDir());
				}
			}
		}
		finally
		{
			logger.debug("[Keeper.postUpdateApplication] End");
		}
	}

	/**
	 * On Mac the application directory is the .app bundle path: /opt/prod becomes /opt/prod.app,
	 * and a path already ending in .app is returned unchanged. On other systems the argument is
	 * returned as given.
	 */
	private File getAppDir(File appDir)
	{
		if (AppConfig.isMac)
		{
			String appDirPath = appDir.getAbsolutePath();
			if (!appDirPath.endsWith(".app"))
			{
				return new File(appDirPath + ".app");
			}
		}
		return appDir;
	}

	private CommandResult runCommand(String[] cmd) throws IOException, InterruptedException
	{
		return runCommandIn(cmd, context.getSettings().getWorkDir(), logger);
	}

	private CommandResult runCommandIn(String[] cmd, File filePath) throws IOException, InterruptedException
	{
		return runCommandIn(cmd, filePath, logger);
	}

	/**
	 * Runs cmd in filePath and logs it between start and end markers, numbering each String output
	 * line from 1. The exit code is only logged and never raises an error; among the callers here,
	 * only isNotInUse reads the returned result.
	 */
	private static CommandResult runCommandIn(String[] cmd, File filePath, UpdateLogger logger) throws IOException, InterruptedException
	{
		if (logger != null)
		{
			logger.debug("===================== Start " + Arrays.toString(cmd));
		}

		CommandResult pr;
		if (AppConfig.isWindows)
		{
			pr = ProcessRunner.execute(cmd, null, filePath);
		}
		else
		{
			pr = ProcessRunner.execute(cmd, null, filePath);
		}

		if (logger != null)
		{
			logger.debug("Exit code=" + pr.getExitCode());

			Collection output = pr.getOutput();
			if ((output != null) && (output.size() > 0))
			{
				int colNo = 1;
				for (Iterator iterator = output.iterator(); iterator.hasNext();)
				{
					Object line = iterator.next();
					if ((line instanceof String))
					{
						logger.debug(colNo++ + ":" + line.toString());
					}
				}
			}
		}

		if (logger != null)
		{
			logger.debug("===================== End " + Arrays.toString(cmd));
		}

		return pr;
	}

	/**
	 * Moves each top-level directory of appDir, except aua, jvm, ipc and log, into
	 * autoUpdateCacheDir by copying it and then deleting the original. Files directly in appDir
	 * stay in place. On Mac the Contents folder is copied but not deleted. Any failure becomes an
	 * IOException.
	 */
	private void backupApplicationFiles(File appDir, File autoUpdateCacheDir) throws IOException
	{
		try
		{
			FileUtil.mkdirs(autoUpdateCacheDir);

			FolderIterator backupIter = FolderIterator.getInstance(appDir.getAbsolutePath());
			try
			{
				while (backupIter.hasNext())
				{
					String subPath = (String)backupIter.next();
					File source = new File(appDir, subPath);

					if (source.isDirectory())
					{
						if (!"aua".equals(subPath) && !"jvm".equals(subPath) && !"ipc".equals(subPath) && !"log".equals(subPath))
						{
							logger.debug("Backup File " + source.getAbsolutePath());

							File target = new File(autoUpdateCacheDir, subPath);
							FileUtil.mkdirs(target);
							copyFile(source, target);

							if (AppConfig.isMac)
							{
								if (("Contents".equals(subPath)))
								{
									continue;
								}
							}
							FileUtil.deleteAll(source);
						}
					}
				}
			}
			finally
			{
				backupIter.close();
			}
		}
		catch (Exception e)
		{
			throw new IOException("Fail to backup application files, reason: " + e.getMessage());
		}
	}

	/**
	 * Copies home.txt from the application directory into the product home directory only when the
	 * home copy is missing and the application copy exists; an existing home copy is never
	 * overwritten.
	 */
	private void migrateHomeFile() throws IOException
	{
		File productOnlyDir = SystemEnv.getHomeDir(context.getSettings().getAppDir());
		File productOnlyHomeFile = new File(productOnlyDir, "home.txt");

		if (productOnlyHomeFile.exists())
		{
			return;
		}

		File appDir = context.getSettings().getAppDir();

		// check home.txt in old dir
		File appHomeFile = new File(appDir, "home.txt");
		if (appHomeFile.exists())
		{
			copyFile(appHomeFile, productOnlyHomeFile);
		}
	}

	/**
	 * On Mac, when the install path ends in .app, the sibling folder without that suffix is
	 * removed with rm -Rf: for X.app that is X. Nothing happens on other platforms.
	 */
	private void cleanUpAppEnv() throws IOException, InterruptedException
	{
		logger.debug("start cleanUpAppEnv");

		// remove old app structure if installed
		if (AppConfig.isMac)
		{
			String installPath = context.getSettings().getAppDir().getAbsolutePath();
			if (installPath.endsWith(".app"))
			{
				// Four characters are cut, the length of .app.
				int idx = installPath.length() - 4;
				String oldPath = installPath.substring(0, idx);
				File oldDir = new File(oldPath);
				if (oldDir.exists())
				{
					logger.debug("clean old app: " + oldDir.getAbsolutePath());

					runCommand(new String[]
					{
						"rm", "-Rf", oldDir.getAbsolutePath()
					});
				}
			}
		}
	}

	/**
	 * Static counterpart used by installAua. It moves every subfolder of the work directory,
	 * except ipc, log, update and the folder named after the new version, into the cache. It uses
	 * copyFolder, so any copy error aborts the move and is rethrown as IOException. Top-level
	 * files are not moved.
	 */
	private static void backupAuaFiles(File appDir, File autoUpdateCacheDir, String newVersion, UpdateLogger logger) throws IOException
	{
		try
		{
			FileUtil.mkdirs(autoUpdateCacheDir);

			FolderIterator backupIter = FolderIterator.getInstance(appDir.getAbsolutePath());
			try
			{
				while (backupIter.hasNext())
				{
					String subPath = (String)backupIter.next();
					File source = new File(appDir, subPath);

					if (source.isDirectory())
					{
						if (!"ipc".equals(subPath) && !"log".equals(subPath) && !"update".equals(subPath) && !newVersion.equals(subPath))
						{
							if (logger != null)
							{
								logger.debug("Backup File " + source.getAbsolutePath());
							}

							File target = new File(autoUpdateCacheDir, subPath);
							FileUtil.mkdirs(target);
							copyFolder(source, target, logger);

							FileUtil.deleteAll(source);
						}
					}
				}
			}
			finally
			{
				backupIter.close();
			}
		}
		catch (Exception e)
		{
			throw new IOException("Fail to backup aua files, reason: " + e.getMessage());
		}
	}

	/**
	 * Handles both files and directories through copyFiles and raises on the first copy error.
	 */
	private void copyFile(File source, File target) throws IOException
	{
		copyFolder(source, target, logger);
	}

	/**
	 * Same copy with a caller-chosen ignoreError; the rollback in installVersion passes true.
	 */
	private void copyPath(File source, File target, boolean ignoreError) throws IOException
	{
		copyFiles(source, target, ignoreError, logger);
	}

	private static void copyFolder(File source, File target, UpdateLogger logger) throws IOException
	{
		copyFiles(source, target, false, logger);
	}

	/**
	 * A single file is copied directly. For a folder, each entry is copied, with subfolders
	 * created first and walked through copyFolder, which never ignores errors. So with ignoreError
	 * true, a failure deep inside a subfolder stops the rest of that subfolder, is logged here,
	 * and the loop continues with the next sibling; with ignoreError false, the first failure is
	 * rethrown.
	 */
	private static void copyFiles(File source, File target, boolean ignoreError, UpdateLogger logger) throws IOException
	{
		if (source.isFile())
		{
			try
			{
				FileUtil.copyFile(source, target, true, false);
			}
			catch (IOException ex)
			{
				String errMsg = "Copy file fail, from=" + source.getAbsolutePath() + ", to=" + target.getAbsolutePath() + ", Reason=" + ex.getMessage();

				if (logger != null)
				{
					logger.debug(errMsg);
				}

				if (!ignoreError)
				{
					throw new IOException(errMsg);
				}
			}
			return;
		}

		FolderIterator backupIter = FolderIterator.getInstance(source.getAbsolutePath());
		try
		{
			while (backupIter.hasNext())
			{
				String subPath = (String)backupIter.next();

				File subSource = new File(source, subPath);
				File subTarget = new File(target, subPath);
				try
				{
					if (subSource.isDirectory())
					{
						FileUtil.mkdirs(subTarget);
						copyFolder(subSource, subTarget, logger);
					}
					else
					{
						FileUtil.copyFile(subSource, subTarget, true, false);
					}
				}
				catch (IOException ex)
				{
					String errMsg = "Copy file fail, from=" + subSource.getAbsolutePath() + ", to=" + subTarget.getAbsolutePath() + ", Reason="
						+ ex.getMessage();

					if (logger != null)
					{
						logger.debug(errMsg);
					}

					if (!ignoreError)
					{
						throw new IOException(errMsg);
					}
				}
			}
		}
		finally
		{
			backupIter.close();
		}
	}

	/**
	 * A stop file is written only in a folder that holds a running marker; folders without one, or
	 * that do not exist, are left untouched.
	 */
	public void createStopIpc(File toIpc) throws IOException
	{
		File runningIpc = new File(toIpc, "running");
		if (runningIpc.exists())
		{
			File stopIpc = new File(toIpc, "stop");
			logger.debug("Create stop IPC at " + stopIpc.getAbsolutePath());
			FileUtil.createFile(stopIpc);
		}
	}

	/**
	 * Returns false while a backup is running, and supported products below version 7 need no
	 * further check. Otherwise bin/cb.jar decides, and a missing jar means not in use. On Windows
	 * the jar counts as in use when it cannot be renamed to cb.jar.bak; a successful rename is
	 * undone at once. On other systems, any non-blank line from fuser means a process holds the
	 * jar.
	 */
	public boolean isNotInUse() throws IOException, InterruptedException
	{
		if (isBackupRunning())
		{
			return false;
		}

		if (isSupportedProduct() && !VersionUtil.isAtLeast(context.getCurrentVersion(), "7"))
		{
		}
		else
		{
			File binDir = new File(context.getSettings().getAppDir(), "bin");
			String jarName = "cb.jar";

			// Check whether cb.jar is still held by a running process
			File jarFile = new File(binDir, jarName);
			if (FileUtil.exists(jarFile))
			{
				if (AppConfig.isWindows)
				{
					File bakFile = new File(binDir, jarName + ".bak");
					if (FileUtil.rename(jarFile, bakFile))
					{
						// Rename it back to allow install version to use the existing file
						FileUtil.rename(bakFile, jarFile);
					}
					else
					{
						// return false if we cannot seem to rename the file
						return false;
					}
				}
				else
				{
					CommandResult pr = runCommand(new String[]
					{
						"fuser", jarFile.getAbsolutePath()
					});
					for (Iterator iterator = pr.getOutput().iterator(); iterator.hasNext();)
					{
						Object line = iterator.next();
						if (((line instanceof String)) && (!"".equals(((String)line).trim())))
						{
							return false;
						}
					}
				}
			}
			else
			{
				return true;
			}
		}
		return true;
	}

	/**
	 * Runs util/bin/post-update-services.sh from the .app bundle. A missing script, or an
	 * exception from runCommand, throws out of the finally block in installVersion; that skips
	 * startServices and replaces any pending return value.
	 */
	@SneakyThrows
	private void updateMacServices()
	{
		File appDir = getAppDir(context.getSettings().getAppDir());

		File binDir = new File(appDir, "util");
		File utilBinDir = new File(binDir, "bin");

		File postUpdateServiceScript = new File(utilBinDir, "post-update-services.sh");
		if (!FileUtil.exists(postUpdateServiceScript))
		{
			throw new Exception("Cannot update services after install because \"" + postUpdateServiceScript.getAbsolutePath()
				+ "\" is missing in update");
		}

		logger.debug("Start update services for Mac");

		try
		{
			runCommand(new String[]
			{
				"sh", postUpdateServiceScript.getAbsolutePath()
			});
			logger.debug("End update services for Mac");
		}
		catch (Exception e)
		{
			logger.debug("Update services fails, Error=" + e.getMessage());
			throw e;
		}
	}

	/**
	 * Throws when the application directory is missing; otherwise the answer comes from the ipc
	 * running markers under every user home listed in home.txt.
	 */
	@SneakyThrows
	public boolean isBackupRunning()
	{
		File appDir = context.getSettings().getAppDir();

		if (!appDir.exists())
		{
			throw new Exception(appDir.getAbsolutePath() + " does not exist!");
		}

		return hasRunningIpc();
	}

	/**
	 * For each listed home, checks every child of <home>/ipc for a running file. A marker modified
	 * within the last 10 minutes means a backup is running; an older one is deleted as stale and
	 * the search continues. For example, a marker written 9 minutes ago returns true, while one
	 * written 11 minutes ago is removed. Failing to read home.txt throws; errors during the scan
	 * are printed and give false.
	 */
	@SneakyThrows
	private boolean hasRunningIpc()
	{
		ArrayList allUserHomes;
		try
		{
			allUserHomes = readUserHomes();
		}
		catch (Exception e)
		{
			throw new Exception("Failed to get all user home directory");
		}

		try
		{
			long current = System.currentTimeMillis();
			long runningIpcExpiry = 10 * 60 * 1000; // 10 minutes in millisecond

			for (Iterator iterator = allUserHomes.iterator(); iterator.hasNext();)
			{
				String userHome = (String)iterator.next();

				File appDir = new File(userHome + File.separator + "ipc");

				if (!appDir.exists())
				{
					continue;
				}

				File[] children = appDir.listFiles();
				for (int i = 0; i < children.length; i++)
				{
					File child = children[i];
					File runningIpc = new File(child, "running");

					if (runningIpc.exists())
					{
						if (current <= (runningIpc.lastModified() + runningIpcExpiry))
						{
							return true;
						}
						else
						{
							try
							{
								runningIpc.delete();
							}
							catch (SecurityException se)
							{
								// ignored as the file might be locked by another process
							}
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Takes each line of home.txt, blank lines included, as one home directory. A missing file
	 * throws FileNotFoundException; read errors after opening are swallowed, and the lines read so
	 * far are returned.
	 */
	private ArrayList readUserHomes() throws IOException
	{
		ArrayList allUserHomes = new ArrayList();

		File productOnlyDir = SystemEnv.getHomeDir(this.context.getSettings().getAppDir());
		File homeConfig = new File(productOnlyDir, "home.txt");

		if (!homeConfig.exists())
		{
			throw new FileNotFoundException("home.txt does not exist");
		}

		BufferedReader br = new BufferedReader(new FileReader(homeConfig));
		try
		{
			String line;
			while ((line = br.readLine()) != null)
			{
				allUserHomes.add(line);
			}
		}
		catch (Exception e)
		{}
		finally
		{
			if (br != null)
			{
				br.close();
			}
		}
		return allUserHomes;
	}

	/**
	 * Prefers the display name of the matched update and falls back to the product name when there
	 * is no match or the display name is null or empty; the service descriptions below are built
	 * from it.
	 */
	public String getProductName()
	{
		String productName = matchedUpdate == null ? "" : matchedUpdate.getDisplayName();
		if (productName == null || "".equals(productName))
		{
			productName = context.getProduct().getName();
		}
		return productName;
	}

	private String getSchedulerServiceDesc()
	{
		return "Continuous Backup and Scheduler Services for " + getProductName();
	}

	private String getServiceDesc()
	{
		return getProductName() + " Services";
	}

	/**
	 * Each of these service-name lookups returns null for products that are neither kind, and
	 * every stopService call site checks for null first.
	 */
	public String getAuaServiceName()
	{
		if (context.isObm())
		{
			return "OBAutoUpdate";
		}
		else if (context.isAcb())
		{
			return "OBAAutoUpdate";
		}
		return null;
	}

	public String getCdpServiceName()
	{
		if (context.isObm())
		{
			return "OBCDPService";
		}
		else if (context.isAcb())
		{
			return "OBACDPService";
		}
		return null;
	}

	private String getSchedulerServiceName()
	{
		if (context.isObm())
		{
			return "OnlineBackupScheduler";
		}
		else if (context.isAcb())
		{
			return "AClickBackupScheduler";
		}
		return null;
	}

	/**
	 * A product is supported when it is either of the two kinds the service-name lookups know.
	 */
	private boolean isSupportedProduct()
	{
		return context.isObm() || context.isAcb();
	}

	public boolean isWindowsBackup()
	{
		return AppConfig.isWindows && context.isObm();
	}

	/**
	 * Moves every entry of appDir except log, files as well as folders, into autoUpdateCacheDir
	 * with errors raised. It catches nothing, so a failure leaves the remaining entries in place
	 * and reaches the rollback in installNfsFiles.
	 */
	private static void backupFolder(File appDir, File autoUpdateCacheDir, UpdateLogger logger) throws IOException
	{
		FolderIterator backupIter = FolderIterator.getInstance(appDir.getAbsolutePath());
		try
		{
			while (backupIter.hasNext())
			{
				String subPath = (String)backupIter.next();
				File source = new File(appDir, subPath);

				if ("log".equals(subPath))
				{ // skip log folder
					continue;
				}
				else
				{
					logMessage(logger, "Backup File " + source.getAbsolutePath());
				}

				File target = new File(autoUpdateCacheDir, subPath);
				FileUtil.mkdirs(target);
				copyFolder(source, target, logger);
				FileUtil.deleteAll(source);
			}
		}
		finally
		{
			backupIter.close();
		}
	}

	/**
	 * Clears <baseDir>/<nfsDir>, then downloads the NFS packages into
	 * <baseDir>/<nfsDir>/<newVersion>. It uninstalls the service (failures are only logged), kills
	 * the NFS executable, and swaps the files through installNfsFiles. The service is reinstalled
	 * in a finally block, so it comes back even when the swap failed. version.txt in the NFS
	 * folder is written only after a successful swap, and the staging tree is removed at the end.
	 */
	public void installNfs(AutoUpdateInfo autoUpdateInfo)
		throws NfsServiceException, NfsUninstallException, NfsInstallException, IOException, InterruptedException
	{
		// currentVersion
		String auaProduct = context.getNfsVersion();
		String[] urls = autoUpdateInfo.getDownloadInfo().getUrls(); // dataURL
		String newVersion = autoUpdateInfo.getVersion(true);
		String nfsProduct = context.getNfsDirName();
		File appDir = context.getSettings().getAppDir();
		File updateDir = new File(this.baseDir, nfsProduct);
		File newNfsVersionDir = new File(updateDir, newVersion);
		File autoUpdateCacheDir = new File(updateDir, auaProduct);

		// delete NFS update dir
		FileUtil.deleteAll(updateDir);

		logStatus(this.logger, "Download Network File System upgrade (" + newVersion + ")");

		for (String url : urls)
		{
			logStatus(this.logger, "Download package \"" + FileUtil.getUrlFileName(url) + "\"");
			downloadNfsPackage(url, nfsProduct, auaProduct, newNfsVersionDir);
		}

		Collection cmdOutput = null;

		try
		{
			// uninstall current version
			try
			{
				logMessage(this.logger, "Uninstall Network File System service");
				cmdOutput = NfsServiceRemover.uninstall(appDir);
			}
			catch (NfsUninstallException e)
			{
				logMessage(this.logger, e.getMessage());
			}
			catch (NfsInstallException e)
			{
				logMessage(this.logger, e.getMessage());
			}
			finally
			{
				logCollection(this.logger, cmdOutput);
			}

			File nfsDir = new File(appDir, nfsProduct);
			File nfsBinDir = new File(nfsDir, "bin");
			taskKill(new File(nfsBinDir, context.getNfsExeName()).getAbsolutePath(), "", context, logger);

			try
			{
				installNfsFiles(context, auaProduct, newVersion, newNfsVersionDir, autoUpdateCacheDir, logger);
			}
			finally
			{
				try
				{
					logMessage(this.logger, "Install Network File System service");
					cmdOutput = NfsServiceInstaller.install(appDir);
				}
				finally
				{
					logCollection(this.logger, cmdOutput);
				}
			}

			FileWriter writer = new FileWriter(new File(nfsDir, "version.txt"));
			try
			{
				writer.write(newVersion);

				logMessage(this.logger, "Exported Network File System " + newVersion + " to " + "version.txt");
			}
			finally
			{
				writer.close();
			}
		}
		finally
		{
			FileUtil.deleteAll(updateDir);
		}
	}

	/**
	 * Backs up the installed NFS folder into <autoUpdateCacheDir>/<nfsDir>, then copies
	 * <newNfsVersionDir>/<nfsDir> over it. On failure, the backup is copied back with errors
	 * ignored and an IOException is thrown. The cache directory is deleted in every case.
	 */
	public static void installNfsFiles(UpdateContext context, String auaProduct, String newVersion, File newNfsVersionDir, File autoUpdateCacheDir,
		UpdateLogger logger) throws IOException
	{
		logStatus(logger, "Start install Network File System (" + newVersion + ")");

		String nfsProduct = context.getNfsDirName();
		File nfsUpgradeDir = new File(newNfsVersionDir, nfsProduct);
		File appDir = context.getSettings().getAppDir();
		File appNfsDir = new File(appDir, nfsProduct);
		File nfsBackupCacheDir = new File(autoUpdateCacheDir, nfsProduct);

		try
		{
			// backup old nfs file
			logStatus(logger, "Backup current Network File System (" + auaProduct + ")");
			backupFolder(appNfsDir, nfsBackupCacheDir, logger);

			// install new files
			logStatus(logger, "Install Network File System (" + newVersion + ")");
			copyFolder(nfsUpgradeDir, appNfsDir, logger);

			logStatus(logger, "Complete install of Network File System (" + newVersion + ")");
		}
		catch (Exception e)
		{
			logStatus(logger, "Fail to update Network File System, Reason: " + e.getMessage());
			logStatus(logger, "Roll back to current Network File System (" + auaProduct + ")");

			copyFiles(nfsBackupCacheDir, appNfsDir, true, logger);
			logStatus(logger, "Complete roll back to current Network File System version");
			throw new IOException("Fail to update Network File System, reason: " + e.getMessage());
		}
		finally
		{
			FileUtil.deleteAll(autoUpdateCacheDir);
		}
	}

	/**
	 * Stages one package into newNfsVersionDir. Archives are extracted to its tmp folder and their
	 * content copied through copyFolderEntry; anything extractArchive rejects is copied as is. The
	 * downloaded file and tmp are removed in every case, and a missing download throws.
	 */
	@SneakyThrows
	protected void downloadNfsPackage(String urlStr, String appName, String appID, File newNfsVersionDir)
	{
		String dataFileName = FileUtil.getUrlFileName(urlStr);
		File tmpDir = new File(newNfsVersionDir, "tmp");

		FileUtil.mkdirs(tmpDir);

		try
		{
			File downloadFile = new File(context.getSettings().getWorkDir(), dataFileName);

			downloadDataFile(urlStr, appName, appID);

			if (!downloadFile.exists())
			{
				throw new Exception("Unable to download file " + downloadFile.getAbsolutePath());
			}

			try
			{
				extractArchive(downloadFile, tmpDir, context, logger);
				copyFolderEntry(tmpDir, dataFileName, newNfsVersionDir);
			}
			catch (Exception e)
			{
				// not an archive, keep the file as is
				FileUtil.copyFile(downloadFile, new File(newNfsVersionDir, dataFileName), true, false);
			}
			finally
			{
				FileUtil.delete(downloadFile);
			}
		}
		finally
		{
			FileUtil.deleteAll(tmpDir);
		}
	}

	/**
	 * Null output, as when the uninstall call threw, logs nothing; otherwise each element is
	 * logged between separator lines.
	 */
	private static void logCollection(UpdateLogger logger, Collection cmdOutput)
	{
		if (cmdOutput == null)
		{
			return;
		}

		logMessage(logger, "=====================");
		for (Iterator iterator = cmdOutput.iterator(); iterator.hasNext();)
		{
			logMessage(logger, (String)iterator.next());
		}
		logMessage(logger, "=====================");
	}

	/**
	 * Null-safe debug logging for the static helpers; logStatus below does the same at info level.
	 */
	private static void logMessage(UpdateLogger logger, String msg)
	{
		if (logger != null)
		{
			logger.debug(msg);
		}
	}

	private static void logStatus(UpdateLogger logger, String msg)
	{
		if (logger != null)
		{
			logger.info(msg);
		}
	}

	/**
	 * Installs the NFS package staged inside a patch at <work>/<newVersion>/upgrade/<nfsDir>, and
	 * returns at once when it is absent. The context is reloaded to read the installed NFS
	 * version, which names the backup folder <work>/<nfsDir>/<version>. The service steps match
	 * installNfs, and the whole <work>/<nfsDir> tree is removed at the end.
	 */
	public static void installNfsUpgrade(UpdateContext context, String newVersion, UpdateLogger logger)
		throws NfsServiceException, NfsUninstallException, NfsInstallException, IOException, InterruptedException
	{
		String nfsProduct = context.getNfsDirName();

		File autoUpdateDir = new File(context.getSettings().getWorkDir(), newVersion);
		File upgradeDir = new File(autoUpdateDir, "upgrade");
		File nfsUpgradeDir = new File(upgradeDir, nfsProduct);
		Collection cmdOutput = null;

		if (!FileUtil.exists(nfsUpgradeDir))
		{
			logStatus(logger, "No NFS package found");
			return;
		}
		else
		{
			// From here autoUpdateDir points at the upgrade folder, so installNfsFiles finds the
			// package as <upgrade>/<nfsDir>.
			autoUpdateDir = upgradeDir;
		}

		context.reload();
		String auaProduct = context.getNfsVersion();
		File appDir = context.getSettings().getAppDir();
		File autoUpdateCacheDir = new File(context.getSettings().getWorkDir(), nfsProduct);
		// This is the backup location, passed to installNfsFiles as its cache directory.
		File newNfsVersionDir = new File(autoUpdateCacheDir, auaProduct);

		try
		{
			// uninstall current version
			try
			{
				logMessage(logger, "Uninstall Network File System service");
				cmdOutput = NfsServiceRemover.uninstall(appDir);
			}
			catch (NfsUninstallException e)
			{
				logMessage(logger, e.getMessage());
			}
			catch (NfsInstallException e)
			{
				logMessage(logger, e.getMessage());
			}
			finally
			{
				logCollection(logger, cmdOutput);
			}

			File nfsDir = new File(appDir, nfsProduct);
			File nfsBinDir = new File(nfsDir, "bin");
			taskKill(new File(nfsBinDir, context.getNfsExeName()).getAbsolutePath(), "", context, logger);

			try
			{
				installNfsFiles(context, auaProduct, newVersion, autoUpdateDir, newNfsVersionDir, logger);
			}
			finally
			{
				try
				{
					logMessage(logger, "Install Network File System service");
					cmdOutput = NfsServiceInstaller.install(appDir);
				}
				finally
				{
					logCollection(logger, cmdOutput);
				}
			}

			// Reached only when installNfsFiles succeeded, so the version file never names a
			// version whose files were rolled back.
			FileWriter writer = new FileWriter(new File(nfsDir, "version.txt"));
			try
			{
				writer.write(newVersion);

				logMessage(logger, "Exported Network File System " + newVersion + " to " + "version.txt");
			}
			finally
			{
				writer.close();
			}
		}
		finally
		{
			FileUtil.deleteAll(autoUpdateCacheDir);
		}
	}
}
