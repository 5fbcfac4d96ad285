/*
 * Drives an in-place upgrade of an installed application, of the aua files kept in the work
 * folder, and of an optional NFS component. An index file is downloaded into the work folder and
 * parsed, and the first entry that matches product, host, user and version and is strictly newer
 * becomes the update; the aua path also requires the entry to list the current version as
 * compatible. The update's data files are fetched, unpacked and staged under
 * workDir/<version>/upgrade, or under workDir/update/<version>/upgrade for aua. performInstall
 * then stops services and processes, moves the current folders aside, copies the staged files in,
 * merges configuration files, writes version.txt and restarts services, copying the backup back
 * when a step throws. State shared across calls is the selected update, the pending and updating
 * flags, and the folders taken from the profile's settings; failures inside helpers mostly surface
 * unchecked through sneakyThrow.
 */
package com.ixdaria.aua;

import com.ixdaria.afc.util.FileUtil;
import com.ixdaria.afc.util.ProcessManager;
import com.ixdaria.afc.util.ProcessManagerFactory;
import com.ixdaria.afc.util.StringUtil;
import com.ixdaria.afc.util.ZipUtil;
import com.ixdaria.ani.fsutil.FolderIterator;
import com.ixdaria.backup.CommandResult;
import com.ixdaria.backup.EnvUtil;
import com.ixdaria.backup.ProcessRunner;
import com.ixdaria.backup.VersionUtil;
import com.ixdaria.exchange.ConfigFile;
import com.ixdaria.exchange.PropertiesFiles;
import com.ixdaria.exchange.UpdateException;
import com.ixdaria.ani.util.WinProcessInfo;
import com.ixdaria.cloudbacko.core.profile.ConfigIniFile;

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

/**
 * Static members such as extractArchive, installAua, installNfs and upgradeNfs take the context
 * and logger as parameters, so they can be called without a Keeper instance.
 */
public class Keeper
{
	/**
	 * Read once when the class loads; it is true only when the system property equals "true" in
	 * any letter case, and it is passed to the process-manager calls that list and terminate
	 * leftover cmd.exe processes.
	 */
	private static final boolean leftoverCmdDebug = "true".equalsIgnoreCase(System.getProperty("com.ixdaria.autoupdate.Keeper.remove.leftover.cmd.debug")); 
	protected UpdateLogger logger;
	protected UpdateContext profile;
	protected IndexParser indexFile;
	/**
	 * Set by matchUpdate and installUpdate and read by getUpdateVersion, downloadAuaUpgrade and
	 * getServiceProductName; it stays null until one of the first two has run.
	 */
	protected AutoUpdateInfo selectedUpdate;
	protected boolean updateChecked;
	/**
	 * Set when auto-download is off or the remote data is missing, and cleared after a successful
	 * install.
	 */
	protected boolean updatePendingDownload;
	/**
	 * Set when auto-install is off, so installUpdate returns true without installing anything;
	 * cleared after a successful install.
	 */
	protected boolean updatePendingInstall;
	/**
	 * True while downloadWithKeeper or installUpdate runs; each resets it in a finally block, so
	 * it does not stay set after an exception.
	 */
	protected boolean updating;

	protected String productName;
	protected String javaVersion;
	/**
	 * Captured once from the settings in the constructor, while many methods re-read
	 * profile.getSettings().getWorkDir(); both are expected to name the same folder.
	 */
	protected File workDir;

	/**
	 * No file or network work happens here; the index parser stays empty until loadIndexFile or
	 * findMatchingUpdate parses a file.
	 */
	public Keeper(UpdateContext keeperProfile, UpdateLogger logger, String productName)
	{
		this.profile = keeperProfile;
		this.logger = logger;
		this.productName = productName;

		workDir = keeperProfile.getSettings().getWorkDir();
		javaVersion = EnvUtil.JAVA_VERSION;
		updateChecked = false;
		updatePendingDownload = false;
		updatePendingInstall = false;
		updating = false;
		indexFile = new IndexParser();
	}

	// perform cleanup related operations
	/**
	 * Do cleanup in an update
	 * 
	 * @throws IOException
	 * @throws InterruptedException 
	 */
	public void cleanUp() throws IOException, InterruptedException
	{
		// home.txt is moved into the home folder first, because readHomeDirs, which
		// isBackupRunning relies on, looks for it there and throws when it is missing.
		migrateHomeFile();
		cleanUpAppEnv();
	}

	/**
	 * Download the index file
	 */
	public void downloadUpdate() throws IOException
	{
		// The index is saved as workDir/<indexFileName>, the same path that loadIndexFile and
		// findMatchingUpdate parse; the installed version goes in as the work name and the product
		// name as the platform.
		downloadDataFile(profile.getVersion(), profile.getSettings().getIndexFileUrl(), profile.getProduct().getName(), new File(profile.getSettings().getWorkDir(), profile.getSettings().getIndexFileName()));
	}

	/**
	 * download a version of data file to a local temp location
	 * @param workName
	 * @param dataFilename
	 * @param platform
	 * @param destFile
	 * @throws IOException
	 */
	private void downloadDataFile(String workName, String dataFilename, String platform, File destFile) throws IOException
	{
		// A new downloader is built for every file, and each one carries the product name and the
		// running Java version.
		DataFileDownloader downloader = new DataFileDownloader(profile.getNetwork(), productName, workName, platform, javaVersion, logger);
		downloader.download(dataFilename, destFile);
	}

	public void loadIndexFile()
	{
		// Unlike findMatchingUpdate, this method does not check that the file exists first;
		// whatever IndexParser.parse does with a missing file applies.
		String indexFilename = profile.getSettings().getIndexFileName();
		File indexFile = new File(this.workDir, indexFilename);
		this.indexFile.parse(indexFile.getAbsolutePath());
	}

	public String getUpdateVersion()
	{
		// Before any match has been selected, the result is the empty string rather than null.
		if (selectedUpdate != null)
		{
			return selectedUpdate.getVersion(true);
		}
		return "";
	}

	/**
	 * Empty public hook; no code shown here calls it.
	 */
	public void onUpdateCheck()
	{
	}

	public boolean checkUpdate(String currentVersion)
	{
		// The index is re-parsed on every call, so a freshly downloaded index is picked up; a true
		// result also sets selectedUpdate as a side effect.
		loadIndexFile();
		return matchUpdate(currentVersion);
	}

	private boolean matchUpdate(String currentVersion)
	{
		boolean hasUpdate = false;
		ArrayList<AutoUpdateInfo> auda = indexFile.getUpdateList();
		HashMap<String, AutoUpdateInfo> matchingAuda = new HashMap<String, AutoUpdateInfo>();
		String updateVersion = "";

		logger.debug("Check with " + auda.size() + " tags in the index.xml for AutoUpdateAgent version " + currentVersion);

		for (int i = 0; i < auda.size(); i++)
		{
			AutoUpdateInfo info = auda.get(i);
			// Entries are compared against "aua" plus the product name (product "p" gives "auap"),
			// unlike findMatchingUpdate, which uses the plain product name passed in.
			String productPlatform = "aua" + profile.getProduct().getName();

			// An entry qualifies only if matches accepts product, version, host and user, its
			// version is strictly newer than the current one, and isCompatibleWith accepts the
			// current version.
			if (info.matches(productPlatform, currentVersion, profile.getNetwork().getHostName(), profile.getUserName(), logger))
			{
				VersionNumber currentVer = new VersionNumber(currentVersion);
				VersionNumber infoVer = new VersionNumber(info.getVersion(true));
				if (infoVer.isNewerThan(currentVer))
				{
					if (info.isCompatibleWith(currentVersion))
					{
						updateVersion = info.getVersion(true); 
						matchingAuda.put(updateVersion, info);
						hasUpdate = true;
						// The loop stops at the first qualifying entry, so index order decides
						// rather than the highest version: if entries 5.2 and then 5.3 are both
						// newer and compatible with 5.1, 5.2 is chosen.
						break;
					} 
					else
					{
						// A newer but incompatible entry is only logged, and the scan goes on to
						// later entries.
						logger.info("Current version (" + currentVersion + ") NOT matched" + 
								" with compatible version (" + info.getCompatibleVersions() + ")");
					}
				}
			}
		}

		if (hasUpdate)
		{
			logger.debug("Aua Update Found");
			// The map holds at most the one entry put just before the break, so the iterator
			// yields that entry's version.
			Iterator<String> auaiter = matchingAuda.keySet().iterator();
	
			if (matchingAuda.size() < 1) {
				updateVersion = "";
			} else {
				updateVersion = auaiter.next();
			}

			// The chosen entry is kept for downloadAuaUpgrade, which reads its URLs and version
			// without searching again.
			this.selectedUpdate = matchingAuda.get(updateVersion);
			logger.debug("Matched update patch is found, version: " + selectedUpdate.getVersion(true));
			String[] dataUrls = selectedUpdate.getDownloadInfo().getUrls();
			for (int i = 0; i < dataUrls.length; i++)
			{
				logger.debug("data URL [" + (i + 1) + "]: " + dataUrls[i]);
			}
			return true;
		} 
		else 
		{
			logger.debug("Aua Update Not Found");
		}
		return false;
	}

	/**
	 * Write version.txt into the application folder.
	 */
	protected synchronized void exportVersion(String version) throws IOException
	{
		// On Mac the path resolves to the .app bundle; FileWriter truncates any existing
		// version.txt, and the writer is closed even if the write fails.
		File path = appBundlePath(profile.getSettings().getAppDir());
		FileWriter fileWriter = new FileWriter(new File(path, "version.txt"));

		try
		{
			fileWriter.write(version);
			logger.debug("Exported " + version + " to " + "version.txt");
		}
		finally
		{
			fileWriter.close();
		}
	}
	
	/**
	 * Find update information, if any, from index file
	 * 
	 * @param productName
	 * @param currentVersion
	 * @return the matching update, or null if none
	 */
	public AutoUpdateInfo findMatchingUpdate(String productName, String currentVersion)
	{
		// Returns the first entry in index order that matches the given product, version, host and
		// user and is strictly newer, with no compatibility check. It returns null when there is
		// no match, when the index is missing, or when parsing fails, and it does not set
		// selectedUpdate.
		try
		{
			String indexFilename = profile.getSettings().getIndexFileName();
			File path = profile.getSettings().getWorkDir();
			File indexFile = new File(path, indexFilename);
			// The explicit check turns a missing index into a FileNotFoundException, which the
			// catch below logs before null is returned.
			if (!indexFile.exists())
			{
				throw new FileNotFoundException("Index file " + indexFilename + " not found in " + path.getAbsolutePath());
			}

			logger.debug("Extracting content from index file " + indexFilename);

			this.indexFile.parse(indexFile.getAbsolutePath());

			// isModified only changes the log message; the matching below is the same either way.
			if (this.indexFile.isModified())
			{
				logger.debug("Remote Index File is modified, checking new update");
			}
			else
			{
				logger.debug("Remote Index File is NOT modified, check if compatible version exist in local file");
			}

			ArrayList<AutoUpdateInfo> updateInfos = this.indexFile.getUpdateList();

			logger.debug("From this index file, checking each <AutoUpdate> tag (total: " + updateInfos.size() + ")");
			logger.debug("Product Name    : " + productName);
			logger.debug("Current Version : " + currentVersion);

			String hostName = profile.getNetwork().getHostName();
			logger.debug("Host Name       : " + hostName);
			String userName = profile.getUserName();
			logger.debug("User Name       : " + userName);
			String osName = AutoUpdateInfo.getOsName();
			logger.debug("OS Name         : " + osName);

			logger.debug("Check from the index file for all matched update, total no. of update tag: " + String.valueOf(updateInfos.size()));

			for (int i = 0; i < updateInfos.size(); i++)
			{
				AutoUpdateInfo info = updateInfos.get(i);
				logger.debug("Get AutoUpdateInfo no. " + i + " -" + " Product Name: " + info.getProductName() + " Version: " + info.getVersion(true) + " Compatible Versions: " + info.getCompatibleVersions());
				if (info.matches(productName, currentVersion, hostName, userName, logger))
				{
					VersionNumber currentVer = new VersionNumber(currentVersion);
					VersionNumber infoVer = new VersionNumber(info.getVersion(true));
					// An entry whose version equals the current one is not newer, so it is
					// skipped.
					if (infoVer.isNewerThan(currentVer))
					{
						logger.debug("Matched update patch is found, version: " + info.getVersion(true));
						String[] dataUrls = info.getDownloadInfo().getUrls();
						for (int j = 0; j < dataUrls.length; j++)
						{
							logger.debug("data URL [" + (j + 1) + "]: " + dataUrls[j]);
						}
						return info;
					}
				}
			}
		}
		catch (FileNotFoundException e)
		{
			logger.error("Index File is not found");
		}
		catch (IndexFileParseException e)
		{
			logger.error("Error occurs when parsing Index File");
		}

		return null;
	}

	/**
	 * Download the update patch files of the matching update
	 * 
	 * @param update
	 * @throws UpdateException
	 */
	public void downloadWithKeeper(AutoUpdateInfo update) throws UpdateException
	{
		try
		{
			// Files downloaded here land in workDir/<version>/upgrade, the folder that
			// performInstall later requires.
			updating = true;
			
			logger.debug("Update is found, try to download with Keeper");
			
				String[] dataUrls = update.getDownloadInfo().getUrls();
				String[] urlCopy = new String[dataUrls.length];
				for (int i = 0; i < urlCopy.length; i++)
				{
					urlCopy[i] = dataUrls[i];
				}
	
				// The installed version is sent as the work name with every download, while the
				// target version names the staging folder.
				String workName = profile.getVersion();
				String versionName = update.getVersion(true);
				String productPlatform = profile.getProduct().getName();
				String javaVersion = EnvUtil.JAVA_VERSION;
	
				if (profile.getSettings().isAutoDownload())
				{
					// The staging folder for this version is removed first, so files left by an
					// earlier attempt for the same version do not mix with the new ones.
					cleanVersionDir(versionName);
	
					logger.info("Download update patch version " + versionName);
	
					for (int i = 0; i < dataUrls.length; i++)
					{
						// URLs are fetched in order; the first failure skips the remaining URLs
						// and is converted to an UpdateException below.
						downloadFile(versionName, dataUrls[i], productPlatform, workName);
					}
	
					logger.info("Update patch file is ready");
				}
				else
				{
					// With auto-download off nothing is fetched; the flag records that an update
					// is waiting.
					updatePendingDownload = true;
					logger.info("New Update available, but not downloaded since auto-download is not enabled");
				}
		}
		catch (RemoteDataMissingException e)
		{
			throw new UpdateException("RemoteDataFileNotFoundException: " + e.getMessage());
		}
		catch (FileEngagedException e)
		{
			throw new UpdateException("FileEngagedException: " + e);
		}
		catch (ExecutionFailedException e)
		{
			throw new UpdateException("ExecuritonFailedException during update: " + e);
		}
		catch (NullProjectException e)
		{
			throw new UpdateException("AntRunner Child has null project, detail: " + e.getMessage());
		}
		catch (NullPropertyException e)
		{
			throw new UpdateException(e.getMessage());
		}
		catch (Exception e)
		{
			// FileNotFoundException is tested before IOException because it is a subclass; in the
			// other order its "File not found" message would never be produced.
			if (e instanceof FileNotFoundException)
			{
				throw new UpdateException("File not found for: " + e.getMessage());
			}
			if (e instanceof IOException)
			{
				throw new UpdateException("IOException during update: " + e);
			}
			throw new UpdateException("Failed update, reason: " + e.getMessage());
		}
		finally
		{
			// Runs on success and on every rethrow alike.
			updating = false;
		}
	}

	/**
	 * Migrate the JVM with the script in the upgrade folder of the given version
	 * @param version
	 * @throws IOException
	 * @throws InterruptedException
	 */
	public synchronized void migrateJvm(String version) throws IOException, InterruptedException
	{
		// The script lives in appDir/aua/<version>/upgrade; for version v on Linux that is
		// appDir/aua/v/upgrade/migrate-jvm.sh.
		logger.info("Current Java Version: " + javaVersion);
		File appDir = profile.getSettings().getAppDir();
		File auaVersionFolder = new File(new File(appDir, "aua"), version);
		File upgradeDir = new File(auaVersionFolder, "upgrade");

		File jvmMigrationScript;
		if (EnvUtil.IS_WINDOWS)
		{
			jvmMigrationScript = new File(upgradeDir, "migrate-jvm.bat");
		}
		else
		{
			jvmMigrationScript = new File(upgradeDir, "migrate-jvm.sh");
		}
		
		try
		{
			// Three checks run in order: migration needed, script present, and processes cleaned;
			// a missing script is logged at info without throwing.
			if (isJvmMigrationNeeded()) {
				logger.info("Migrate JVM ...");
				if (jvmMigrationScript.exists()) {
					if (cleanForJvmMigration())
					{
						if (EnvUtil.IS_WINDOWS) {
							// The .bat file runs directly on Windows, and other systems run the
							// script through sh; upgradeDir is the working folder, so relative
							// paths in the script resolve there.
							runCommand(new String[] {jvmMigrationScript.getAbsolutePath()}, upgradeDir);
						} else {
							runCommand(new String[] {"sh", jvmMigrationScript.getAbsolutePath()}, upgradeDir);
						}
			
						logger.info("Migrate JVM finished.");
					}
					else
					{
						logger.info("Migrate JVM failed: Cannot clean for JVM migration.");
					}
				} else {
					logger.info("Migrate JVM failed: script not found.");
				}
			}
		}
		finally
		{
			// clean migration archive
			String[] jvmArchi = new String[]{
				"jre-std-windows-x86.7z", 
				"jre-std-windows-x64.7z",
				"jre-std-linux-x86-586.tar.gz",
				"jre-std-linux-amd64.tar.gz",
				"jre-std-bsd-x86-586.tar.gz",
				"jre-std-bsd-amd64.tar.gz",
				"jre-std-mac.tar.gz"
			};

			// The finally block removes only these seven archive names, whether the migration ran,
			// was skipped or threw; other files in the folder stay.
			for (String name : jvmArchi)
			{
				File file = new File(upgradeDir, name);
				if (file.exists()) {
					FileUtil.deleteFile(file);
				}
			}
		}
	}

	/**
	 * Determine whether the migration is needed
	 *
	 * @return
	 */
	private boolean isJvmMigrationNeeded()
	{
		// Outside service mode no migration is ever requested, whatever the JVM state.
		if (!isServiceMode())
		{
			return false;
		}

		boolean migrateJvm = false;

		File jvmDir = profile.getSettings().getAppDir();
		File jvm = new File(jvmDir, "jvm");

		// The flag is set when FileUtil.isLocked reports appDir/jvm as locked or the running Java
		// is below 1.7; the platform checks below can only keep or clear it and never set it.
		if (FileUtil.isLocked(jvm) || !VersionUtil.isAtLeast(this.javaVersion, "1.7"))
		{
			migrateJvm = true;
		}

		if (EnvUtil.IS_WINDOWS)
		{
			return migrateJvm;
		}
		else if (EnvUtil.IS_MAC)
		{
			try
			{
				String version = EnvUtil.OS_VERSION;
				logger.info("Current Mac OS Version: " + version);

				// On Mac, a version below 10.7.3 returns false whatever the flag says, and any
				// error while reading the version also gives false.
				if (!VersionUtil.isAtLeast(version, "10.7.3"))
				{
					return false;
				}
				return migrateJvm;
			}
			catch (Exception e)
			{
				logger.info("Fail to check OS Version: " + e.getMessage());
				return false;
			}
		}
		else if (EnvUtil.IS_LINUX)
		{
			try
			{
				// Read /etc/SuSE-release
				Collection<String> result = (Collection<String>) ProcessRunner.execute(new String[]{"grep", "VERSION", "/etc/SuSE-release"}, null, this.profile.getSettings().getWorkDir(), true).getOutput();
				for (String line : result)
				{
					String[] text = FileUtil.split(line, "=");
					logger.info("Current SuSE Version check: " + line);
					if (text.length == 2 && VersionUtil.isAtLeast(text[1].trim(), "10"))
					{
						return migrateJvm;
					}
				}

				// Read /etc/lsb-release
				result = (Collection<String>) ProcessRunner.execute(new String[]{"grep", "DISTRIB_ID", "/etc/lsb-release"}, null, this.profile.getSettings().getWorkDir(), true).getOutput();

				for (String line : result)
				{
					String[] value = FileUtil.split(line, "=");
					logger.info("Current Ubuntu OS Version: " + line);
					// Once DISTRIB_ID reads Ubuntu in any letter case, the decision is made in
					// this block, and the generic OS-version fallback below is not used.
					if (value.length == 2 && value[1].trim().equalsIgnoreCase("Ubuntu"))
					{
						// check for Ubuntu version
						result = (Collection<String>) ProcessRunner.execute(new String[]{"grep", "DISTRIB_RELEASE", "/etc/lsb-release"}, null, this.profile.getSettings().getWorkDir(), true).getOutput();
						// Only the first DISTRIB_RELEASE line decides: "DISTRIB_RELEASE=12.04"
						// compares 12.04 with 10 and returns the flag, any other first line
						// returns false, and no line at all also returns false.
						for (String line2 : result)
						{
							value = FileUtil.split(line2, "=");
							logger.info("Current Version check: " + line2);
							if (value.length == 2 && VersionUtil.isAtLeast(value[1].trim(), "10"))
							{
								return migrateJvm;
							}
							return false;
						}
						return false;
					}
				}

				String systemVersion = SystemEnv.getInstance().getOSVersion();

				// parse Linux OS version
				logger.info("Current Linux OS Version: " + systemVersion);

				// Fallback: the OS version string is split on spaces and the first token made of
				// digits with at least one dot decides. "3.10.0" qualifies but "3" does not; the
				// flag is kept only if that token is at least 5.5, and with no such token the
				// result is false.
				String[] values = FileUtil.split(systemVersion, " ");
				for (String val : values)
				{
					logger.debug("Current Version check: " + val);
					if (val.matches("\\d+(\\.\\d+)+"))
					{
						return migrateJvm && VersionUtil.isAtLeast(val, "5.5");
					}
				}

				return false;
			}
			catch (Exception e)
			{
				// Any error in the Linux probes means no migration.
				logger.info("Fail to check OS Version: " + e.getMessage());
				return false;
			}
		}
		else if (EnvUtil.IS_BSD)
		{
			// BSD uses the flag unchanged; any other system returns false.
			return migrateJvm;
		}

		return false;
	}

	/**
	 * Stop all related components before JVM migration, including the AutoUpdate
	 * Agent Service (Parent Process)
	 *
	 * @return true if all components are clean for migration
	 */
	private boolean cleanForJvmMigration()
	{
		// Returns true only after every stop and kill step has completed; a running backup or any
		// other failure propagates as a throw instead of a false result.
		try
		{
			logger.info("Clean for JVM migration");

			File appDir = profile.getSettings().getAppDir();
			File appBinDir = new File(appDir, "bin");
			File appJvmDir = new File(appDir, "jvm");
			File appJvmBinDir = new File(appJvmDir, "bin");

			if (isBackupRunning())
			{
				throw new Exception("Backup still running.");
			}

			if (EnvUtil.IS_WINDOWS)
			{
					// The configured scheduler service is stopped but not removed, because false
					// is passed for remove.
					String schedulerExeName = profile.getSchedulerService();
					if (schedulerExeName != null)
					{
						stopService(schedulerExeName, false);
					}

					if (isServiceMode())
					{
						String cdpExeName = getCdpServiceName();
						if (cdpExeName != null)
						{
							stopService(cdpExeName, false);
						}
					}

					File systemTrayExe = new File(appBinDir, "SystemTray.exe");
					File systemTray64Exe = new File(appBinDir, "SystemTray64.exe");

					String trayUtilCmd = systemTrayExe.getAbsolutePath();
					// The 64-bit tray tool is asked to close with -close, and then both tray
					// executables are killed by path, so whichever variant is running ends.
					if (EnvUtil.IS_64BIT)
					{
						trayUtilCmd = systemTray64Exe.getAbsolutePath();
					}

					runCommand(new String[] {trayUtilCmd, "-close"}, profile.getSettings().getAppDir());

					killProcess(systemTrayExe.getAbsolutePath(), "");
					killProcess(systemTray64Exe.getAbsolutePath(), "");

				if (isServiceMode())
				{
					// The CDP executables are only handled in service mode, matching
					// getCdpServiceName, which returns null otherwise.
					killProcess(new File(appBinDir, "CDPService.exe").getAbsolutePath(), "");
					killProcess(new File(appBinDir, "CDPService64.exe").getAbsolutePath(), "");
				}

				killProcess(new File(appBinDir, "Scheduler.exe").getAbsolutePath(), "");
				killProcess(new File(appBinDir, profile.getSchedulerExeName()).getAbsolutePath(), "");
				killProcess(new File(appJvmBinDir, "bJW.exe").getAbsolutePath(), "");
				killProcess(new File(appJvmBinDir, "bschJW.exe").getAbsolutePath(), "");
				killProcess(new File(appJvmBinDir, "java.exe").getAbsolutePath(), "");
				killProcess(new File(appJvmBinDir, "javaw.exe").getAbsolutePath(), "");
			}
			else
			{
				// On other systems only three launchers under jvm/bin are killed; "javau" goes to
				// the taskkill script as the second argument for java.
				killProcess(new File(appJvmBinDir, "bJW").getAbsolutePath(), "");
				killProcess(new File(appJvmBinDir, "bschJW").getAbsolutePath(), "");
				killProcess(new File(appJvmBinDir, "java").getAbsolutePath(), "javau");
			}
		}
		catch (Throwable th)
		{
			// The original throwable, checked or not, leaves unchanged and unwrapped.
			throw sneakyThrow(th);
		}

		return true;
	}
	
	/**
	 * Apply matching update to install the new version
	 * 
	 * @param update
	 * @throws UpdateException
	 */
	public synchronized boolean installUpdate(AutoUpdateInfo update) throws UpdateException
	{
		// The update is stored first, so the service display names built in startUpServices
		// through getServiceProductName come from this update.
		selectedUpdate = update;
		boolean updateResult = false;
		
		try
		{
			updating = true;
			
			String fromVersion = profile.getVersion();
			String toVersion = update.getVersion(true);

			// Install when auto-install enabled
			if (profile.getSettings().isAutoInstall())
			{
				// In service mode the download happens here, still governed by the auto-download
				// setting; otherwise the staged files must already be in
				// workDir/<toVersion>/upgrade.
				if (isServiceMode())
				{
					downloadWithKeeper(update);
				}

				// A false result is logged and returned; a true result clears the three flags and
				// removes the staged version folder.
				updateResult = performInstall(fromVersion, toVersion);
				if (updateResult)
				{
					updateChecked = false;
					updatePendingDownload = false;
					updatePendingInstall = false;
					logger.info("Updated from version " + fromVersion + " to " + toVersion + " successfully");
					cleanVersionDir(toVersion);
				}
				else
				{
					logger.info("Failed to update from version " + fromVersion + " to " + toVersion);
				}
			}
			else
			{
				// With auto-install off the method reports success without touching the disk,
				// leaving only the pending flag set.
				updatePendingInstall = true;
				logger.info("New Update available, but not installed since auto-install not enabled");
				updateResult = true;
			}
		}
		catch (FileNotFoundException e)
		{
			// These catches log the problem and let the method return false; a missing remote data
			// file also marks the download as pending.
			logger.error("File not found for: " + e.getMessage());
			logger.error("Failed and skipped update");
		}
		catch (RemoteDataMissingException e)
		{
			logger.error("RemoteDataFileNotFoundException: " + e.getMessage());
			updatePendingDownload = true;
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
			// Unlike the catches above, these last three rethrow as UpdateException instead of
			// returning false.
			logger.error("AntRunner Child has null project, detail: " + e.getMessage());
			throw new UpdateException(e.getMessage());
		}
		catch (NullPropertyException e)
		{
			logger.error("AntRunner Child has null property, detail: " + e.getMessage());
			throw new UpdateException(e.getMessage());
		}
		catch (Exception e)
		{
			logger.error(e.getMessage());
			throw new UpdateException("Failed update, reason: " + e.getMessage());
		}
		finally {
			updating = false;
		}
		
		return updateResult;
	}

	/**
	 * The archive type comes from the file name's suffix. Every failure, including an unsupported
	 * suffix, is rethrown unchecked, so callers such as downloadFile can catch it as an Exception
	 * and fall back.
	 */
	public static void extractArchive(File archiveFile, File extractFolder, UpdateContext profile, UpdateLogger logger)
	{
		// The logger may be null; the archive, the target folder and the context are required.
		if (archiveFile == null || extractFolder == null || profile == null)
		{
			throw new RuntimeException("[com.ixdaria.autoupdate.Keeper.extractArchive] parameters cannot be null.");
		}

		File appDir = profile.getSettings().getAppDir();
		File workDir = profile.getSettings().getWorkDir();

		try
		{
			String archiveFileName = FileUtil.getFileName(archiveFile.getPath());
			if (archiveFileName.endsWith(".zip"))
			{
				ZipUtil.unzip(new FileInputStream(archiveFile), extractFolder);
			}
			else if (archiveFileName.endsWith(".7z"))
			{
				// .7z is handled only on Windows, where extract7z runs the bundled 7za.exe.
				if (EnvUtil.IS_WINDOWS)
				{
					extract7z(archiveFile, extractFolder, appDir, workDir, logger);
				}
				else
				{
					throw new Exception("Unsupported archive type on non-Windows platform");
				}
			}
			else if (archiveFileName.endsWith(".tar.gz"))
			{
				if (EnvUtil.IS_WINDOWS)
				{
					File tar = null;
					// Two passes: the code expects the first one to strip the gzip layer and leave
					// the tar in extractFolder, named by dropping ".gz" (patch.tar.gz becomes
					// patch.tar). The second pass unpacks that tar, and the tar is deleted in
					// finally even if the second pass fails.
					extract7z(archiveFile, extractFolder, appDir, workDir, logger);
					tar = new File(extractFolder, StringUtil.removeSuffix(archiveFileName, ".gz"));
					try
					{
						extract7z(tar, extractFolder, appDir, workDir, logger);
					}
					finally
					{
						if (FileUtil.exists(tar)) 
						{
							FileUtil.deleteFile(tar);
						}
					}
				}
				else if (EnvUtil.IS_HIUX || EnvUtil.IS_HPUX)
				{
					// extract with a gzip pipe into tar
					File batFile = new File(extractFolder, "extract.sh");
					// The generated script pipes gzip -cd into tar xf -, and it runs with
					// extractFolder as its working folder so tar writes there; the script is
					// deleted afterwards whatever happens.
					try
					{
						FileWriter script = new FileWriter(batFile);
						try
						{
							// The archive path is single-quoted by shellQuote, so spaces or quotes
							// in it survive the shell.
							script.write("gzip" + " -cd " + shellQuote(archiveFile.getAbsolutePath()) + " | " +	"tar" + " xf -");
							logDebug(logger, "Generate extract script " + batFile.getAbsolutePath());
						}
						finally
						{
							script.close();
						}
						runCommand(new String[] {"sh", batFile.getAbsolutePath()}, extractFolder, logger);
					}
					finally
					{
						if (FileUtil.exists(batFile))
						{
							FileUtil.deleteFile(batFile);
						}
					}
				}
				else
				{
					// The other Unix systems pass the target to tar through -C, so the work folder
					// serves only as the working folder.
					runCommand(new String[] {"tar", "zxf", archiveFile.getAbsolutePath(), "-C", extractFolder.getAbsolutePath()}, workDir, logger);
				}
			}
			else
			{
				throw new Exception("Unsupported archive type");
			}
		}
		catch (Throwable th)
		{
			throw sneakyThrow(th);
		}
	}

	private static String shellQuote(String value)
	{
		// Each embedded single quote becomes '\'' (close, escaped quote, reopen) inside an outer
		// pair of quotes: a'b becomes 'a'\''b'.
		return "'" + value.replace("'", "'\\''") + "'";
	}

	private static void extract7z(File archiveFile, File extractFolder, File appDir, File workDir, UpdateLogger logger)
	{
		try
		{
			// Repeats the caller's platform check, so a direct call on a non-Windows system also
			// fails early.
			if (!EnvUtil.IS_WINDOWS)
			{
				throw new Exception("Unsupported to extract with 7za under non-Windows platform.");
			}

			File utilDir = new File(appDir, "util");
			File binDir  = new File(utilDir, "bin");
			File sevenZip = new File(binDir, "7za.exe");
			// The -o switch takes the folder with no space after it, and -aoa makes 7-Zip
			// overwrite existing files without asking, so extracting again into the same folder
			// does not wait for input.
			runCommand(new String[] {sevenZip.getAbsolutePath(), "x", archiveFile.getAbsolutePath(), "-aoa", "-o" + extractFolder.getAbsolutePath()}, workDir, logger);
		}
		catch (Throwable th)
		{
			throw sneakyThrow(th);
		}
	}

	protected void downloadFile(String versionName, String dataUrl, String productPlatform, String workName)
	{
		try
		{
			// The file name is the text after the last '/': "pkg/v/patch.zip" gives "patch.zip",
			// and a URL with no '/' is rejected.
			int lastIndex = dataUrl.lastIndexOf("/");
			if (lastIndex < 0)
			{
				throw new Exception("Unknown download path " + dataUrl);
			}
			String dataFilename = dataUrl.substring(lastIndex + 1);

			File cacheFile = new File(profile.getSettings().getWorkDir(), dataFilename);

			// fetchDataFile saves to the same workDir/<name> path that is checked right after.
			fetchDataFile(dataUrl, productPlatform, workName);

			if (!cacheFile.exists())
			{
				throw new Exception("Unable to download file " + cacheFile.getAbsolutePath());
			}

			File versionDir = new File(workDir, versionName);
			File upgradeDir = new File(versionDir, "upgrade");

			// jre archives are copied as they are into the upgrade folder
			if (dataFilename.startsWith("jre"))
			{
				FileUtil.copyFile(cacheFile, new File(upgradeDir, dataFilename), true, false);
			}
			else
			{
				File tmp = new File(workDir, "tmp");
				FileUtil.mkdirs(tmp);
				try
				{
					// Other files are unpacked into workDir/tmp and merged into the upgrade
					// folder; if the extraction or the merge fails, the downloaded file itself is
					// copied instead, so a data file that is not an archive still reaches the
					// upgrade folder.
					extractArchive(cacheFile, tmp, profile, logger);
					copyMatchingFolder(tmp, dataFilename, upgradeDir);
				}
				catch (Exception e)
				{
					// copy the downloaded file as it is if it cannot be extracted
					FileUtil.copyFile(cacheFile, new File(upgradeDir, dataFilename), true, false);
				}
				// The shared tmp folder is removed after each file, so the next download unpacks
				// into an empty folder.
				FileUtil.delete(tmp);
			}
			// The cached download is removed once its contents, or the file itself, are in the
			// upgrade folder.
			FileUtil.deleteFile(cacheFile);
		}
		catch (Throwable th)
		{
			throw sneakyThrow(th);
		}
	}

	protected void cleanVersionDir(String versionName)
	{
		// remove version in the work directory
		FileUtil.delete(new File(workDir, versionName));
	}

	protected void fetchDataFile(String dataUrl, String productPlatform, String workName)
	{
		try
		{
			logger.debug("Extracting filename from the url");
			int lastIndex = dataUrl.lastIndexOf("/");
			if (lastIndex < 0)
			{
				throw new Exception("Unknown download path " + dataUrl);
			}
			// dataUrlPath only feeds the log line; the downloader receives the full URL.
			String dataUrlPath = dataUrl.substring(0, lastIndex);
			String dataFilename = dataUrl.substring(lastIndex + 1);
			downloadDataFile(workName, dataUrl, productPlatform, new File(profile.getSettings().getWorkDir(), dataFilename));
			logger.debug("Data file path: " + dataUrlPath + " Data filename: " + dataFilename);
		}
		catch (Throwable th)
		{
			throw sneakyThrow(th);
		}
	}

	// download the AUA upgrade files and install them
	public void downloadAuaUpgrade() throws IOException, InterruptedException
	{
        // Requires selectedUpdate to be set, which a true result from checkUpdate or a call to
        // installUpdate provides.
        String[] dataUrls = selectedUpdate.getDownloadInfo().getUrls();
        String version = selectedUpdate.getVersion(true);
        String javaVersion = EnvUtil.JAVA_VERSION;
        // The platform is "aua" plus the product name, the same value that matchUpdate matched on.
        String aup = "aua" + profile.getProduct().getName();

        // workDir/update is cleared first, so every aua upgrade stages into an empty
        // update/<version>/upgrade.
        cleanUpdateDir();

        logger.info("Download aua upgrade version " + version);

        for (int i = 0; i < dataUrls.length; i++)
        {
        	downloadAuaFile(version, dataUrls[i], aup);
        }

        File appDir = profile.getSettings().getAppDir();
		File workDir = profile.getSettings().getWorkDir();
        // The processes stopped below run from the work folder's jvm/bin, not from the
        // application's jvm folder.
        File jvmDir = new File(workDir, "jvm");
        File jvmBinDir = new File(jvmDir, "bin");

        // Outside service mode nothing is stopped or killed, and installation starts right away.
        if (isServiceMode())
        {
	        if (EnvUtil.IS_WINDOWS)
	        {
	        	String auaExeName = getAutoUpdateServiceName();
	        	if (auaExeName != null)
	        	{
	        		stopService(auaExeName, false);
	        	}

		        killProcess(new File(jvmBinDir, "auaJW.exe").getAbsolutePath(), "");
		        killProcess(new File(jvmBinDir, "java.exe").getAbsolutePath(), "");
		        killProcess(new File(jvmBinDir, "javaw.exe").getAbsolutePath(), "");
	        }
	        else
	        {
		        if (EnvUtil.IS_MAC)
		        {
		        	// remove AUA service
			        File utilDir = new File(appDir, "util");
			        File utilBinDir = new File(utilDir, "bin");
			        File removeAuaServiceScript = new File(utilBinDir, "remove-aua-service.sh");
			        runCommand(new String[] {"sh", removeAuaServiceScript.getAbsolutePath()});
		        }
		        else
		        {
		        	// remove AUA service
			        File utilDir = new File(appDir, "util");
			        File utilBinDir = new File(utilDir, "bin");
			        File removeServiceScript = new File(utilBinDir, "remove-service.sh");
			        // The service name passed to the script is the product name followed by "aua":
			        // product "p" gives "paua".
			        runCommand(new String[] {"sh", removeServiceScript.getAbsolutePath(), profile.getProduct().getName() + "aua"});
		        }

				// close JVM processes
				killProcess(jvmBinDir.getAbsolutePath(), "");
	        }
        }

        // install attached aua
        installAua(profile, version, logger);
	}

	/**
	 * A null logger is allowed; every log call on this path is guarded. Failures are rolled back
	 * and logged but not rethrown, so the caller sees a normal return even when nothing was
	 * installed.
	 */
	public static void installAua(UpdateContext profile, String version, UpdateLogger logger) throws IOException
	{
		if (logger != null)
		{
			logger.info("Install Auto Upgrade Agent version " + version);
			logger.info("Backup current Auto Upgrade Agent version");
		}

		File workDir = profile.getSettings().getWorkDir();
		File updateDir = new File(workDir, "update");
		File updateCacheDir = new File(updateDir, "cache");

		try
		{
			// The backup moves workDir subfolders, except ipc, log, update and the version folder,
			// into update/cache before the staged files are copied into the application folder.
			backupAuaFiles(workDir, updateCacheDir, version, logger);
			installAuaUpgrade(profile, version, logger);

			if (logger != null)
			{
				logger.info("Auto Upgrade Agent "+version+" installed");
			}
		}
		catch (Exception e)
		{
			if (logger != null)
			{
				logger.info("Fail to update Auto Upgrade Agent, Reason: "+e.getMessage());
				logger.info("Roll back to current Auto Upgrade Agent version");
			}

			// The rollback copies the cache back into the work folder with continueOnError, so one
			// file that fails does not stop the rest.
			copyPath(updateCacheDir, workDir, true, logger);

			if (logger != null)
			{
				logger.info("Complete roll back to current Auto Upgrade Agent version");
			}
		}
		finally
		{
			// On success installAuaUpgrade has already removed the whole update folder, cache
			// included; after a rollback this removes the cache.
			FileUtil.delete(updateCacheDir);
		}
	}

    protected void cleanUpdateDir()
	{
		// remove the update folder in the work directory
		FileUtil.delete(new File(workDir, "update"));
	}
    
	/**
	 * Works like downloadFile, but it stages under workDir/update/<version>/upgrade and has no
	 * fallback copy, so a file that extractArchive cannot unpack fails the whole download.
	 */
	protected void downloadAuaFile(String versionName, String dataUrl, String aup)
	{
		try
		{
			int lastIndex = dataUrl.lastIndexOf("/");
			if (lastIndex < 0)
			{
				throw new Exception("Unknown download path " + dataUrl);
			}
			String dataFileName = dataUrl.substring(lastIndex + 1);

			File cacheFile = new File(profile.getSettings().getWorkDir(), dataFileName);
			// aup is passed as the platform, and productName as the work-name argument.
			fetchDataFile(dataUrl, aup, productName);

			if (!cacheFile.exists())
			{
				throw new Exception("Unable to download file " + cacheFile.getAbsolutePath());
			}

			File version = new File(new File(workDir, "update"), versionName);
			File upgradeDir = new File(version, "upgrade");
			File tmp = new File(upgradeDir, "tmp");

			FileUtil.mkdirs(tmp);
			extractArchive(cacheFile, tmp, profile, logger);
			// tmp sits inside the upgrade folder, so it is deleted before installAuaUpgrade copies
			// the upgrade folder into the application.
			copyMatchingFolder(tmp, dataFileName, upgradeDir);
	        FileUtil.delete(tmp);

	        FileUtil.deleteFile(cacheFile);
		}
		catch (Throwable th)
		{
			throw sneakyThrow(th);
		}
	}

	/**
	 * The staged files go to the configured application folder, not to appBundlePath. A copy
	 * failure throws before the delete, so the update folder, cache included, survives for
	 * installAua's rollback.
	 */
	protected static void installAuaUpgrade(UpdateContext profile, String version, UpdateLogger logger) throws IOException
	{
		File workDir = profile.getSettings().getWorkDir();
		File updateDir = new File(workDir, "update");
		File updateVersionDir = new File(updateDir, version);

		// copy the upgrade folder into the application folder
		File upgradeDir = new File(updateVersionDir, "upgrade");
		copyPath(upgradeDir, profile.getSettings().getAppDir(), logger);

		FileUtil.delete(updateDir);
	}

	/**
	 * parentName is the name before the last dot: "patch.zip" gives "patch" and "patch.tar.gz"
	 * gives "patch.tar". When a top-level entry equals it, ignoring case, the method recurses into
	 * that folder and returns, which flattens its contents into upgradeDir; entries copied before
	 * the match stay copied. A name whose only dot is at the start, or that has none, copies
	 * nothing.
	 */
	private void copyMatchingFolder(File tmp, String dataFilename, File upgradeDir) throws IOException
	{
		int i = dataFilename.lastIndexOf(".");
		if (i > 0) {
			String parentName = dataFilename.substring(0, i);
			FolderIterator fileIter = FolderIterator.getInstance(tmp.getAbsolutePath());
			try {
				while (fileIter.hasNext()) {
					String filename = (String) fileIter.next();
					if (parentName.equalsIgnoreCase(filename)) {
						// the archive contains a folder named after itself, copy from inside it
						copyMatchingFolder(new File(tmp, parentName), dataFilename, upgradeDir);
						return;
					} else {
						copyPath(new File(tmp, filename), new File(upgradeDir, filename));
					}
				}
			} finally {
				fileIter.close();
			}
		}
	}

	/**
	 * The NFS upgrade runs first when enabled, before the patch folder is checked; upgradeNfs
	 * itself returns quietly when no NFS package was staged.
	 */
	public boolean performInstall(String fromVersion, String toVersion) throws NfsInstallException, NfsUninstallException, NfsServiceException, IOException, InterruptedException
	{
		if (profile.isNfsEnabled())
		{
			upgradeNfs(profile, toVersion, logger);
		}

		File versionDir = new File(workDir, toVersion);
		File upgradeDir = new File(versionDir, "upgrade");
		// A missing upgrade folder returns false before any service or process is touched.
		if (!upgradeDir.exists())
		{
			logger.info("Upgrade patch not exist");
			return false;
		}
		else
		{
			if (EnvUtil.IS_WINDOWS)
			{
				try
				{
					logInfo(logger, "Attempt to remove leftover command prompt processes");
					logInfo(logger, "List all command prompt processes:");

					// On Windows, leftover cmd.exe processes whose command line contains
					// ".\spawning.bat " and " run" are terminated; every failure in this block is
					// only logged, so it never stops the install.
					ProcessManager pmTool = ProcessManagerFactory.getProcessManager();
					if (pmTool != null)
					{

						ArrayList<WinProcessInfo> processInfos = pmTool.getProcessInfo("cmd.exe");
						for (WinProcessInfo process : processInfos)
						{
							String cmdLineArgs = null;
							try
							{
								// If the arguments cannot be read they stay null, and only that
								// process is left running.
								cmdLineArgs = pmTool.getProcessCommandLineArguments(process.pid, leftoverCmdDebug);
								logInfo(logger, "  process (" + process.pid + ")=" + cmdLineArgs);
							}
							catch (Throwable th)
							{
								logError(logger, "Failed to get command line arguments of process (" + process.pid + "). Reason=" + th.getMessage());
							}

							try
							{
								if (cmdLineArgs != null)
								{
									// .\spawning.bat <process class name> run
									if (cmdLineArgs.contains(".\\spawning.bat ") && cmdLineArgs.contains(" run"))
									{
										logInfo(logger, "    This is command prompt windows generated by AUA in old version, start terminate this process...");
										pmTool.terminateProcessByProcessID(process.pid, leftoverCmdDebug);
										logInfo(logger, "    This process is terminated successfully");
									}
								}
							}
							catch (Throwable th)
							{
								logError(logger, "    Failed to terminate process (" + process.pid + "). Reason=" + th.getMessage());
							}
						}
					}
				}
				catch (Throwable th)
				{
					logError(logger, "Failed to remove leftover command prompt processes. Reason=" + th.getMessage());
				}
			}

			// The marker file workDir/ipc/SystemTray/shutdown exists for the whole install; the
			// outermost finally deletes it and then pauses 2000 ms.
			File shutdownFile = null;
			if (EnvUtil.IS_WINDOWS)
			{
				File homeDir = this.profile.getSettings().getWorkDir();
				File ipc = new File(homeDir, "ipc");
				File systemTrayIpc = new File(ipc, "SystemTray");
				shutdownFile = new File(systemTrayIpc, "shutdown");
				FileUtil.mkdirs(systemTrayIpc);
				FileUtil.createFile(shutdownFile);
			}

			try
			{
				File appDir = appBundlePath(this.profile.getSettings().getAppDir());
				File binDir = new File(appDir, "bin");
				// The bin backup is a sibling of bin named by appending the current time in
				// milliseconds, e.g. bin12345.
				File backupDir = new File(binDir.getAbsolutePath() + System.currentTimeMillis());

				// When cleaning fails, nothing on disk changes and false is returned; services are
				// not restarted, because that restart sits inside this branch's finally.
				if (cleanForInstallation())
				{
					logger.debug("Write current updating state to restore file ");
					logger.info("Backup current version " + fromVersion);

					// workDir/<fromVersion> receives the application subfolders moved out by
					// backupAppFiles.
					File versionFolder = new File(this.profile.getSettings().getWorkDir(), fromVersion);

					try
					{
						// An exception from the backup skips both the install and the rollback; it
						// propagates after the outer finally has restarted the services.
						backupAppFiles(appDir, versionFolder, binDir, backupDir);

						try
						{
							logger.info("Start installation");

							installUpdateFiles(toVersion);

							logger.debug("Complete installation");

							// version.txt is written only after the files are installed, and the
							// profile is reloaded so that later calls see the new version.
							exportVersion(toVersion);
							logger.debug("Version File (version.txt) updated with latest version no: " + toVersion);

							this.profile.reload();

							// For a target of 7 or later in Windows service mode, the CDP and aua
							// services are stopped and removed (remove is true).
							if (this.isServiceMode() && VersionUtil.isAtLeast(toVersion, "7"))
							{
								if (EnvUtil.IS_WINDOWS)
								{
									String cdpServiceName = getCdpServiceName();
									if (cdpServiceName != null)
									{
										stopService(cdpServiceName, true);
									}

									String auaServiceName = getAutoUpdateServiceName();
									if (auaServiceName != null)
									{
										stopService(auaServiceName, true);
									}
								}
							}

							if (EnvUtil.IS_MAC)
							{
								File utilDir = new File(appDir, "util");
								File utilBinDir = new File(utilDir, "bin");

								File pathFix = new File(utilBinDir, "path-fix-mac.sh");
								if (FileUtil.exists(pathFix))
								{
									logger.info("Run path fix on installed files");

									// The script's output is logged at info here; passing a null
									// logger keeps runCommand from logging it a second time.
									Collection<String> lines = runCommand(new String[] {"sh", pathFix.getAbsolutePath()}, appDir, null).getOutput();
									for (String line : lines)
									{
										logger.info(line);
									}
								}
							}

							// The JVM migration runs only after the new files and version.txt are
							// in place.
							migrateJvm(toVersion);

							postUpdateApplication(fromVersion, toVersion);

							FileUtil.delete(versionDir);

							return true;
						}
						catch (Exception e)
						{
							// Rollback: the moved folders are copied back over the application
							// with continueOnError, the new bin is deleted, and the old bin is
							// renamed back, or copied when the rename fails. version.txt is then
							// rewritten and the profile reloaded, and the method returns false
							// rather than throwing.
							logger.info("Fail to update, Reason: " + e.getMessage());
							logger.info("Roll back to version: " + fromVersion);

							// roll back
							copyPath(versionFolder, appDir, true);
							FileUtil.delete(binDir);
							if (!FileUtil.rename(backupDir, binDir))
							{
								copyPath(backupDir, binDir, true);
							}
							exportVersion(fromVersion);
							this.profile.reload();

							logger.info("Complete roll back to version: " + fromVersion);
							return false;
						}
						finally
						{
							// Both backups are removed after success or rollback; after a rollback
							// their contents have already been copied back.
							FileUtil.delete(versionFolder);
							FileUtil.delete(backupDir);
						}
					}
					finally
					{
						// Services are restarted whether the install succeeded, rolled back or
						// threw. On Mac, post-update-services.sh runs first and a missing script
						// throws, which replaces the method's result.
						if (EnvUtil.IS_MAC)
						{
							updateMacServices();
						}

						// On Mac OS 10.10 or later, the services are not started up here
						if (!EnvUtil.IS_MAC || !VersionUtil.isAtLeast(EnvUtil.OS_VERSION, "10.10"))
						{
							startUpServices();
						}
					}
				}
				else
				{
					String platform = this.profile.getProduct().getName();

					logger.info("It is not clean to install " + platform + " during this session, wait for next update.");

					return false;
				}
			}
			finally
			{
				if (shutdownFile != null)
				{
					shutdownFile.delete();
					Thread.sleep(2000);
				}
			}
		}
	}

	/**
	 * The branch depends on profile.getVersion(), read after the reload in performInstall.
	 */
	private void startUpServices() throws IOException, InterruptedException
	{
		logger.info("Start up Services");

		File appDir = appBundlePath(this.profile.getSettings().getAppDir());

		// Older layout: service mode with a profile version below 7 starts three named services on
		// Windows, or two scripts elsewhere.
		if (this.isServiceMode() && !VersionUtil.isAtLeast(profile.getVersion(), "7"))
		{
			if (EnvUtil.IS_WINDOWS)
			{
				File utilDir = new File(appDir, "util");
				File binDir = new File(utilDir, "bin");

				File serviceExe = new File(binDir, "Service.exe");

				// start Scheduler Service
				logger.info("Start up Scheduler");
				String schedulerExeName = profile.getSchedulerService();
				// Each service is started by sending Service.exe "-s <name> SERVICE_RUNNING"; the
				// exit code is not checked here.
				runCommand(new String[] { serviceExe.getAbsolutePath(), "-s", schedulerExeName, "SERVICE_RUNNING" });

				// start AUA Service
				logger.info("Start up AUA Service");
				String auaServiceProductName = getAutoUpdateServiceName();
				runCommand(new String[] { serviceExe.getAbsolutePath(), "-s", auaServiceProductName, "SERVICE_RUNNING" });

				// start CDP Service
				logger.info("Start up CDP Service");
				String cdpServiceProductName = getCdpServiceName();
				runCommand(new String[] { serviceExe.getAbsolutePath(), "-s", cdpServiceProductName, "SERVICE_RUNNING" });
			}
			else
			{
				// start Scheduler
				File binDir = new File(appDir, "bin");
				File schedulerScript = new File(binDir, "Scheduler.sh");

				logger.info("Start up Scheduler");
				runCommand(new String[] { "sh", schedulerScript.getAbsolutePath() });

				// start AUA Service
				File auaDir = new File(appDir, "aua");
				File auaBinDir = new File(auaDir, "bin");
				File auaScript = new File(auaBinDir, "startup.sh");

				logger.info("Start up AUA Service");
				runCommand(new String[] { "sh", auaScript.getAbsolutePath() });
			}
		}
		else
		{
			if (EnvUtil.IS_WINDOWS)
			{
				String schedulerExeName = profile.getSchedulerService();
				String schedulerExeDesc = profile.getSchedulerExeName();
				String auaServiceProductName = getServicesDisplayName();
				String auaServiceDescription = getSchedulerDisplayName();
				File binDir = new File(appDir, "bin");
				File auaServiceExe = new File(binDir, schedulerExeDesc);

				if (schedulerExeName != null)
				{
					// When the profile names a scheduler service it is stopped, updated with -u
					// and started; otherwise installService sends -i and then starts it.
					reinstallService(schedulerExeName, auaServiceExe.getAbsolutePath(), auaServiceProductName, auaServiceDescription, true);
				}
				else
				{
					installService(schedulerExeName, auaServiceExe.getAbsolutePath(), auaServiceProductName, auaServiceDescription, true);
				}

				// The cluster service is installed and started only for profiles where isObm or
				// isNfsEnabled holds and ClusterSupport reports it available, mirroring its
				// removal in cleanForInstallation.
				if ((profile.isObm() || profile.isNfsEnabled()) && ClusterSupport.isAvailable())
				{
					String cbtClusterServiceProductName = "CBT Cluster Services (" + getServiceProductName() + ")";
					String cbtClusterServiceDescription = "CBT Cluster transporting service for " + getServiceProductName();
					File clusterServiceExe = new File(binDir, "CBTClusterService.exe");
					logger.info("Starting CBTCluster");
					installService("CBTCluster", clusterServiceExe.getAbsolutePath(), cbtClusterServiceProductName, cbtClusterServiceDescription, true);
				}
			}
			else
			{
				// On the newer layout, systems other than Windows only start Scheduler.sh.
				File binDir = new File(appDir, "bin");
				File schedulerScript = new File(binDir, "Scheduler.sh");
				runCommand(new String[] { "sh", schedulerScript.getAbsolutePath() });
			}
		}
	}

	/**
	 * Arguments after -i go as name, display name, executable path, then description; with start
	 * true, a "-s <name> SERVICE_RUNNING" call follows.
	 */
	private void installService(String exeName, String exeDesc, String productName, String serviceDescription, boolean start) throws IOException, InterruptedException
	{
		File appDir = profile.getSettings().getAppDir();
		File utilDir = new File(appDir, "util");
		File binDir = new File(utilDir, "bin");
		File serviceExe = new File(binDir, "Service.exe");
		runCommand(new String[] { serviceExe.getAbsolutePath(), "-i", exeName, productName, exeDesc, serviceDescription });
		if (start)
		{
			runCommand(new String[] { serviceExe.getAbsolutePath(), "-s", exeName, "SERVICE_RUNNING" });
		}
	}

	/**
	 * Sends "-s <name> STOP", then "-r <name>" when remove is true; runCommand does not throw on a
	 * nonzero exit, so stopping a service that is absent does not stop the caller.
	 */
	private void stopService(String exeName, boolean remove) throws IOException, InterruptedException
	{
		File appDir = profile.getSettings().getAppDir();
		File utilDir = new File(appDir, "util");
		File binDir = new File(utilDir, "bin");

		File serviceExe = new File(binDir, "Service.exe");
		runCommand(new String[] { serviceExe.getAbsolutePath(), "-s", exeName, "STOP" });
		if (remove)
		{
			runCommand(new String[] { serviceExe.getAbsolutePath(), "-r", exeName });
		}
	}

	/**
	 * Stop, then -u with the same argument order as installService, then an optional start.
	 */
	private void reinstallService(String exeName, String exeDesc, String productName, String serviceDescription, boolean start) throws IOException, InterruptedException
	{
		File appDir = profile.getSettings().getAppDir();
		File utilDir = new File(appDir, "util");
		File binDir = new File(utilDir, "bin");
		File serviceExe = new File(binDir, "Service.exe");
		runCommand(new String[] { serviceExe.getAbsolutePath(), "-s", exeName, "STOP" });
		runCommand(new String[] { serviceExe.getAbsolutePath(), "-u", exeName, productName, exeDesc, serviceDescription });
		if (start)
		{
			runCommand(new String[] { serviceExe.getAbsolutePath(), "-s", exeName, "SERVICE_RUNNING" });
		}
	}

	/**
	 * Instance shortcut that supplies this Keeper's context and logger.
	 */
	private void killProcess(String binaryName, String binaryName2) throws IOException, InterruptedException
	{
		taskKill(binaryName, binaryName2, profile, logger);
	}

	/**
	 * Windows picks Taskkill64.exe on 64-bit systems and Taskkill.exe otherwise; other systems run
	 * util/bin/taskkill through sh, pass runCommand a null logger, and log the output lines at
	 * info themselves.
	 */
	private static void taskKill(String binaryName, String binaryName2, UpdateContext profile, UpdateLogger logger) throws IOException, InterruptedException
	{
		try
		{
			File appDir = profile.getSettings().getAppDir();
			File utilDir = new File(appDir, "util");
			File binDir = new File(utilDir, "bin");
			if (EnvUtil.IS_WINDOWS)
			{
				File taskKill = new File(binDir, EnvUtil.IS_64BIT ? "Taskkill64.exe" : "Taskkill.exe");
				runCommand(new String[] { taskKill.getAbsolutePath(), binaryName, binaryName2 }, profile.getSettings().getWorkDir(), logger);
			}
			else
			{
				File taskKill = new File(binDir, "taskkill");
				Collection<String> lines = runCommand(new String[] { "sh", taskKill.getAbsolutePath(), binaryName, binaryName2 }, profile.getSettings().getWorkDir(), null).getOutput();
				for (String line : lines)
				{
					logger.info(line);
				}
			}
		}
		finally
		{
			logDebug(logger, "[Keeper.TaskKill] End");
        }
	}

	/**
	 * Any exception, including a running backup or a missing home.txt from isBackupRunning,
	 * becomes a logged false, so performInstall defers the update instead of failing.
	 */
	private boolean cleanForInstallation()
	{
		logger.info("Clean for Installation");
		try {
			if (isBackupRunning())
			{
				throw new Exception("Backup is Running.");
			}

			File appDir = profile.getSettings().getAppDir();
			File appBinDir = new File(appDir, "bin");
			File appJvmDir = new File(appDir, "jvm");
			File appJvmBinDir = new File(appJvmDir, "bin");

			logger.info("Stop services with stop IPC");
			File appHome = SystemEnv.getHomeDir(profile.getSettings().getAppDir());
			File appHomeIpc = new File(appHome, "ipc");
			// createStopIpc writes a stop file only where a running file exists, under three
			// roots: the home ipc folder, the work ipc folder and the home ipc/Scheduler folder.
			createStopIpc(new File(appHome, "ipc"));
			createStopIpc(new File(profile.getSettings().getWorkDir(), "ipc"));
			createStopIpc(new File(appHomeIpc, "Scheduler"));

			// wait 5 sec
			Thread.sleep(1000 * 5);

			if (EnvUtil.IS_WINDOWS)
			{
				String schedulerExeName = profile.getSchedulerService();
				if (schedulerExeName != null)
				{
					stopService(schedulerExeName, false);
				}

				if (isServiceMode())
				{
					String cdpExeName = getCdpServiceName();
					if (cdpExeName != null)
					{
						stopService(cdpExeName, false);
					}

					String auaExeName = getAutoUpdateServiceName();
					if (auaExeName != null)
					{
						stopService(auaExeName, false);
					}

					// The scheduler service named after the profile type is stopped and also
					// removed, unlike the configured scheduler service above, which is only
					// stopped.
					String scheduleExeName = getSchedulerServiceName();
					if (scheduleExeName != null)
					{
						stopService(scheduleExeName, true);
					}
				}

				// sleep.exe is copied from util/bin into bin when bin lacks it.
				File sleepTool = new File(appBinDir, "sleep.exe");
				if (!sleepTool.exists())
				{
					File utilDir = new File(appDir, "util");
					File utilBinDir = new File(utilDir, "bin");
					copyPath(new File(utilBinDir, "sleep.exe"), sleepTool);
				}

				File systemTrayExe = new File(appBinDir, "SystemTray.exe");
				File systemTray64Exe = new File(appBinDir, "SystemTray64.exe");

				String trayUtilCmd = systemTrayExe.getAbsolutePath();
				if (EnvUtil.IS_64BIT)
				{
					trayUtilCmd = systemTray64Exe.getAbsolutePath();
				}

				// The tray close goes straight to ProcessRunner, so it skips runCommand's logging.
				ProcessRunner.execute(new String[] { trayUtilCmd, "-close", "SpawnSystemTray.bat" }, null, profile.getSettings().getAppDir());

				killProcess(systemTrayExe.getAbsolutePath(), "");
				killProcess(systemTray64Exe.getAbsolutePath(), "");

				if (isServiceMode())
				{
					killProcess(new File(appBinDir, "CDPService.exe").getAbsolutePath(), "");
					killProcess(new File(appBinDir, "CDPService64.exe").getAbsolutePath(), "");

					killProcess(new File(appJvmBinDir, "SchedulerOBM.exe").getAbsolutePath(), "");
				}

				killProcess(new File(appBinDir, "Scheduler.exe").getAbsolutePath(), "");
				killProcess(new File(appBinDir, profile.getSchedulerExeName()).getAbsolutePath(), "");
				killProcess(new File(appJvmBinDir, "bJW.exe").getAbsolutePath(), "");
				killProcess(new File(appJvmBinDir, "bschJW.exe").getAbsolutePath(), "");
				killProcess(new File(appJvmBinDir, "java.exe").getAbsolutePath(), "");
				killProcess(new File(appJvmBinDir, "javaw.exe").getAbsolutePath(), "");

				// The cluster executable is always killed on Windows; its service is removed only
				// under the same conditions that make startUpServices install it again.
				killProcess(new File(appBinDir, "CBTClusterService.exe").getAbsolutePath(), "");

				if ((profile.isObm() || profile.isNfsEnabled()) && ClusterSupport.isAvailable())
				{
					stopService("CBTCluster", true);
				}
			}
			else
			{
				logger.info("Kill remaining processes");
				killProcess(new File(appJvmBinDir, "bJW").getAbsolutePath(), "");
				killProcess(new File(appJvmBinDir, "bschJW").getAbsolutePath(), "");
				killProcess(new File(appJvmBinDir, "java").getAbsolutePath(), "javau");
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logger.error("Fail to clean up processes, Error=" + e.getMessage());
		    return false;
		}
		return true;
	}

	/**
	 * Configs are saved before installing, and migrateConfigFiles runs in finally so they are
	 * restored even when installFiles throws; an exception thrown from that finally replaces the
	 * install's own exception.
	 */
	private void installUpdateFiles(String version) throws IOException
	{
		backupConfigFiles();

		try
		{
			installFiles(version);
		}
		finally
		{
			migrateConfigFiles();
		}
	}

	/**
	 * Only regular files directly in the application folder that end in .opt, .ini, .xml or .txt
	 * are copied into appDir/migration; any failure becomes an IOException that keeps only the
	 * message.
	 */
	private void backupConfigFiles() throws IOException
	{
		logger.debug("[Keeper.backupApplicationConfigFiles] Start");

		try
		{
			File appDir = profile.getSettings().getAppDir();
			File migrationDir = new File(appDir, "migration");
			FileUtil.mkdirs(migrationDir);
	
			FolderIterator fileIter = FolderIterator.getInstance(profile.getSettings().getAppDir().getAbsolutePath());
			try
			{
				while (fileIter.hasNext())
				{
					String filename = (String) fileIter.next();
					File file = new File(profile.getSettings().getAppDir(), filename);
					if (file.isFile() && 
							(filename.endsWith(".opt") ||
							filename.endsWith(".ini") ||
							filename.endsWith(".xml") ||
							filename.endsWith(".txt"))
							)
					{
						copyPath(file, new File(migrationDir, filename));
					}
				}
			}
			finally
			{
				fileIter.close();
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
	 * With no migration folder there is nothing to restore. Otherwise the installed application
	 * folder is listed, so the names found there drive the work. The migration folder is deleted
	 * only when every step succeeds.
	 */
	private void migrateConfigFiles() throws IOException
	{
	    File migrationDir = new File(profile.getSettings().getAppDir(), "migration");
	    if (!FileUtil.exists(migrationDir)) {
		    logger.debug("[Keeper.migrateApplicationConfigFiles] Migration file NOT EXIST: "+migrationDir.getAbsolutePath());
	    	return;
	    }
	
		logger.debug("[Keeper.migrateApplicationConfigFiles] Start");
	
		try
		{
			FolderIterator fileIter = FolderIterator.getInstance(profile.getSettings().getAppDir().getAbsolutePath());
			try
			{
				while (fileIter.hasNext())
				{
					String filename = (String) fileIter.next();
					File backupFile = new File(migrationDir, filename);
					// On Mac the restore target is inside the .app bundle.
					File restoreFile = new File(appBundlePath(profile.getSettings().getAppDir()), filename);
	
					if (filename.endsWith(".opt"))
					{
						// The merged .opt file is written to migration/<name>.migrate and then
						// copied over the installed file.
						File migrateFile = new File(migrationDir, filename+".migrate");
						migrateOptFile(migrateFile.getAbsolutePath(), backupFile.getAbsolutePath(), restoreFile.getAbsolutePath());
						// copy updated back to application
						copyPath(migrateFile, restoreFile);
					}
					else if (filename.endsWith(".ini"))
					{
						migrateIniFile(backupFile, restoreFile);
					}
					else
					{
						copyPath(backupFile, restoreFile);
					}
				}
			}
			finally
			{
				fileIter.close();
			}
			FileUtil.delete(migrationDir);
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
	
	private void migrateOptFile(String migrateFilename, String backupFilename, String newFilename)
	{
		File migrateFile = new File(migrateFilename);
		// The installed file is loaded with the backup's ConfigFile as the first argument; the
		// result is saved, or the backup alone when that load returns null. If the backup cannot
		// be loaded, nothing is written.
		ConfigFile source = PropertiesFiles.loadProperties(null, new File(backupFilename));
		if (source != null)
		{
			ConfigFile dest = source;
	
			ConfigFile restore = PropertiesFiles.loadProperties(dest, new File(newFilename));
			if (restore != null)
			{
				dest = restore;
			}
	
			if (dest != null)
			{
				PropertiesFiles.saveProperties(dest, migrateFile);
			}
		}
	}
	
	private void migrateIniFile(File backupFile, File restoreFile) throws IOException
	{
		// When the install brought no such .ini file, the backup is copied in unchanged.
		if (!restoreFile.exists())
		{
			logger.debug("[Keeper.migrateConfigIniFile] Restore Ini NOT EXIST: "+restoreFile.getAbsolutePath());
			copyPath(backupFile, restoreFile);
			return;
		}
		
		logger.debug("[Keeper.migrateConfigIniFile] Start: "+backupFile.getAbsolutePath()+", "+restoreFile.getAbsolutePath());

		try
		{	
			ConfigIniFile backFile = new ConfigIniFile(backupFile);
			// The values must be plain integers for Integer.parseInt: "512m" would throw
			// NumberFormatException, which migrateConfigFiles reports as an IOException.
			int backXms = Integer.parseInt(backFile.getXms());
			int backXmx = Integer.parseInt(backFile.getXmx());
			int backMaxBufSize = Integer.parseInt(backFile.getMaxDirectBufferSize());
		
		    ConfigIniFile restFile;
		    if (EnvUtil.IS_WINDOWS)
		    { 
		    	// On Windows the object is built from the backup's product and then pointed at the
		    	// installed file; elsewhere it is parsed from the installed file.
		    	restFile = new ConfigIniFile(backFile.getProduct());
		    	restFile.setFile(restoreFile);
		    }
		    else
		    {
		    	restFile = new ConfigIniFile(restoreFile);
		    }
		    
		    // get original value
		    int restXms = Integer.parseInt(restFile.getXms());
		    int restXmx = Integer.parseInt(restFile.getXmx());
		    int restMaxBufSize = Integer.parseInt(restFile.getMaxDirectBufferSize());
		
		    // update
		    int newXms = Math.max(backXms, restXms);
		    int newXmx = Math.max(backXmx, restXmx);
		    int newMaxBufSize = Math.max(backMaxBufSize, restMaxBufSize);
		
		    restFile.setXms(Integer.toString(newXms));
		    restFile.setXmx(Integer.toString(newXmx));
		    restFile.setMaxDirectBufferSize(Integer.toString(newMaxBufSize));
		
		    // The other properties and the product come from the backup; only the three sizes are
		    // merged.
		    restFile.setProperties(backFile.getProperties());
	
	    	restFile.setProduct(backFile.getProduct());
		
		    restFile.save();
		
		    logger.info("         ConfigIniFile: "+restFile.getFile().getAbsolutePath());
		    logger.info("                   Xms: "+restFile.getXms());
		    logger.info("                   Xmx: "+restFile.getXmx());
		    logger.info("Max Direct buffer size: "+restFile.getMaxDirectBufferSize());
		    logger.info("              Language: "+restFile.getLanguage());
		    logger.info("               Product: "+restFile.getProduct());
	    }
	    finally
	    {
			logger.debug("[Keeper.migrateConfigIniFile] End: "+backupFile.getAbsolutePath()+", "+restoreFile.getAbsolutePath());
	    }
	}

	/**
	 * Each entry of workDir/<version>/upgrade is copied into the application bundle, except plain
	 * files named migrate-jvm.bat or migrate-jvm.sh and .7z or .tar.gz archives, which are not
	 * copied into the application.
	 */
	private void installFiles(String version) throws IOException
	{
		logger.debug("[Keeper.installFiles] Start: " + version);

		try
		{
			File versionFolder = new File(workDir, version);
			File upgradeDir = new File(versionFolder, "upgrade");

			FolderIterator fileIter = FolderIterator.getInstance(upgradeDir.getAbsolutePath());
			try {
				while (fileIter.hasNext())
				{
					String filename = (String) fileIter.next();
					File file = new File(upgradeDir, filename);
					if (file.isFile() && 
							("migrate-jvm.bat".equals(filename) ||
							"migrate-jvm.sh".equals(filename) ||
							filename.endsWith(".7z") ||
							filename.endsWith(".tar.gz")))
					{
						continue;
					}
					else
					{
						copyPath(file, new File(appBundlePath(profile.getSettings().getAppDir()), filename));
					}
				}
				
			}
			finally
			{
				fileIter.close();
			}

			if (EnvUtil.IS_WINDOWS)
			{
				File appDir = appBundlePath(profile.getSettings().getAppDir());
				File appBinDir = new File(appDir, "bin");
				File x64Dir = new File(appBinDir, "X64");
				File x86Dir = new File(appBinDir, "X86");
				// A 64-bit system uses X64 and RunAsCmd64.exe, anything else X86 and
				// RunAsCmd32.exe; the three files are copied into bin and then deleted from both
				// architecture folders.
				File src = EnvUtil.IS_64BIT ? x64Dir : x86Dir;
				String exe = EnvUtil.IS_64BIT ? "RunAsCmd64.exe" : "RunAsCmd32.exe";

				// copy VC80 into bin folder
				copyPath(new File(src, "Microsoft.VC80.CRT.manifest"), new File(appBinDir, "Microsoft.VC80.CRT.manifest"));
				copyPath(new File(src, "msvcr80.dll"), new File(appBinDir, "msvcr80.dll"));
				// copy RunAsCmd exe into bin folder
				copyPath(new File(src, exe), new File(appBinDir, exe));

				// remove the files from the X64 and X86 folders
				FileUtil.deleteFile(new File(x64Dir, "Microsoft.VC80.CRT.manifest"));
				FileUtil.deleteFile(new File(x64Dir, "msvcr80.dll"));
				FileUtil.deleteFile(new File(x64Dir, "RunAsCmd64.exe"));

				FileUtil.deleteFile(new File(x86Dir, "Microsoft.VC80.CRT.manifest"));
				FileUtil.deleteFile(new File(x86Dir, "msvcr80.dll"));
				FileUtil.deleteFile(new File(x86Dir, "RunAsCmd32.exe"));
			}
		}
		catch (Exception e)
		{
			// copyPath does not continue on errors here, so the first file that fails aborts the
			// install with a message-only IOException.
			throw new IOException("Fail to install files, reason: " + e.getMessage());
		}
		finally
		{
			logger.debug("[Keeper.installFiles] End: " + version);
		}
	}

	private void postUpdateApplication(String fromVersion, String toVersion) throws IOException, InterruptedException
	{
		logger.debug("[Keeper.postUpdateApplication] Start");
		try
		{
			File checkMainIpc = SystemEnv.getHomeDir(profile.getSettings().getAppDir());
			File appDir = appBundlePath(profile.getSettings().getAppDir());
			File auaDir = new File(appDir, "aua");

			// The cleanup applies only when a service-mode installation is upgraded from a version
			// below 7.
			if (isServiceMode() && !VersionUtil.isAtLeast(fromVersion, "7"))
			{
				File auasIpc = new File(new File(checkMainIpc, "ipc"), "auas");
				// Writes a stop file under home ipc/auas when a running file is present there.
				createStopIpc(auasIpc);

				// remove obsoleted jvm files
				File auaJvmDir = new File(auaDir, "jvm");
				// aua/jvm is removed unless a JVM migration is needed, with FileUtil.deleteFile
				// when isLocked reports it locked and FileUtil.delete otherwise.
				if (auaJvmDir.exists() && !isJvmMigrationNeeded())
				{
					if (FileUtil.isLocked(auaJvmDir))
					{
						FileUtil.deleteFile(auaJvmDir);
					}
					else
					{
						FileUtil.delete(auaJvmDir);
					}
				}

				// remove obsoleted files
				File binDir = new File(appDir, "bin");
				FolderIterator binFileIter = FolderIterator.getInstance(binDir.getAbsolutePath());
				try
				{
					while (binFileIter.hasNext())
					{
						String filename = (String) binFileIter.next();
						// Matching is case-sensitive: only entries starting with "Obc", "obm" or
						// "acb" are removed.
						if (filename.startsWith("Obc") || filename.startsWith("obm") || filename.startsWith("acb"))
						{
							FileUtil.deleteFile(new File(binDir, filename));
						}
					}
				}
				finally
				{
					binFileIter.close();
				}
			}

			File utilDir = new File(appDir, "util");
			File utilBinDir = new File(utilDir, "bin");

			if (EnvUtil.IS_MAC)
			{
				// move files from old version into new version
				String oldHomeDir = profile.getSettings().getAppDir().getAbsolutePath();
				try
				{
					// appBundlePath adds ".app" when the configured folder lacks it, so the two
					// paths differ when the install went into a new bundle. In that case the old
					// aua folder's entries are copied into the bundle's aua folder, skipping only
					// the listed directories; files with those names are still copied.
					if (!oldHomeDir.equals(appDir.getAbsolutePath()))
					{
						File auaOldDir = new File(oldHomeDir, "aua");
						FolderIterator oldFileIter = FolderIterator.getInstance(auaOldDir.getAbsolutePath());
						try
						{
							while (oldFileIter.hasNext())
							{
								String filename = (String) oldFileIter.next();
								if (new File(auaOldDir, filename).isDirectory() && (filename.equals("jvm") || filename.equals("ipc") || filename.equals("builds") || filename.equals("ant") || filename.equals("bin") || filename.equals(fromVersion) || filename.equals(toVersion)))
								{
									// skip these folders in old aua folder
									continue;
								}
								else
								{
									copyPath(new File(auaOldDir, filename), new File(auaDir, filename));
								}
							}
						}
						finally
						{
							oldFileIter.close();
						}
					}
				}
				finally
				{
					// The post-update script runs in finally even when the copy fails, with the
					// configured application folder, not the bundle, as its working folder.
					File postScript = new File(utilBinDir, "post-update-app.sh");
					if (postScript.exists())
					{
						logger.debug("start Mac " + postScript.getAbsolutePath());
						runCommand(new String[]{"sh", postScript.getAbsolutePath()}, this.profile.getSettings().getAppDir());
					}
				}
			}
			else if (EnvUtil.IS_UNIX)
			{
				// This branch is an else-if after the Mac check, so a Mac runs the script only
				// once.
				File postScript = new File(utilBinDir, "post-update-app.sh");
				if (postScript.exists())
				{
					logger.debug("start NIX " + postScript.getAbsolutePath());
					runCommand(new String[]{"sh", postScript.getAbsolutePath()}, this.profile.getSettings().getAppDir());
				}
			}
		}
		finally
		{
			logger.debug("[Keeper.postUpdateApplication] End");
		}
	}

	/**
	 * Applies only on Mac and only when the suffix is missing: "/opt/app" becomes "/opt/app.app",
	 * while "/opt/app.app" stays as it is.
	 */
	private File appBundlePath(File path)
	{
		if (EnvUtil.IS_MAC)
		{
			// use the .app bundle path on Mac
			String pathStr = path.getAbsolutePath();
			if (!pathStr.endsWith(".app"))
			{
				return new File(pathStr + ".app");
			}
		}
		return path;
	}

	/**
	 * Uses the profile's work folder and this Keeper's logger.
	 */
	private CommandResult runCommand(String[] command) throws IOException, InterruptedException
    {
    	return runCommand(command, profile.getSettings().getWorkDir(), logger);
    }

	private CommandResult runCommand(String[] command, File workDir) throws IOException, InterruptedException
    {
    	return runCommand(command, workDir, logger);
    }

    /**
     * A nonzero exit code does not throw; callers that need success must check getExitCode. With a
     * logger, a failed exit logs the whole result at info and a clean exit at debug; output lines
     * are numbered from 1, and entries that are not strings are skipped without using a number.
     */
    private static CommandResult runCommand(String[] command, File workDir, UpdateLogger logger) throws IOException, InterruptedException
    {
    	if (logger != null)
    	{
    		logger.debug("Execute " + Arrays.toString(command));
    	}

		CommandResult result;

		if (EnvUtil.IS_WINDOWS) {
			result = ProcessRunner.execute(command, null, workDir);
		}
		else
		{
			result = ProcessRunner.execute(command, null, workDir);
		}

		boolean isAbnormalExit = result.getExitCode() != 0;

		if (logger != null)
		{
			logResult(logger, "===================== Result " + Arrays.toString(command), isAbnormalExit);

			logResult(logger, "Exit code=" + result.getExitCode(), isAbnormalExit);

			Collection<String> linesOfOutput = result.getOutput();
			if (linesOfOutput != null && !linesOfOutput.isEmpty())
			{
				int lineNo = 1;
				for (Object obj : linesOfOutput)
				{
					if (obj instanceof String)
					{
						logResult(logger, lineNo++ + ": " + obj.toString(), isAbnormalExit);
					}
				}
			}
			logResult(logger, "===================== Result End " + Arrays.toString(command), isAbnormalExit);
		}

    	return result;
    }

    /**
     * bin is renamed first, and a failed rename is reported as files locked by running processes.
     * Every other subfolder outside the excluded list is copied into the backup and then deleted;
     * plain files in the application folder stay in place, since only directories qualify.
     */
    private void backupAppFiles(File orgFolder, File backupFolder, File binDir, File backupBinDir)
    {
		try
		{
			try
			{
				if (FileUtil.exists(binDir))
				{
					if (!FileUtil.rename(binDir, backupBinDir))
					{
						throw new Exception("Some processes lock the files in \"" + binDir.getAbsolutePath() + "\" that will be updated");
					}
				}

				FileUtil.mkdirs(backupFolder);

				FolderIterator fileIter = FolderIterator.getInstance(orgFolder.getAbsolutePath());
				try
				{
					while (fileIter.hasNext())
					{
						String filename = (String) fileIter.next();
						File file = new File(orgFolder, filename);
						if (file.isDirectory() &&
							!file.equals(binDir) &&
							!file.equals(backupBinDir) &&
							!"aua".equals(filename) &&
							!"jre32".equals(filename) &&
							!"jre64".equals(filename) &&
							!"jvm".equals(filename) &&
							!"ipc".equals(filename) &&
							!"log".equals(filename) &&
							!"nfs".equals(filename)
						   )
						{
							logger.debug("Backup File " + file.getAbsolutePath());
							File folder = new File(backupFolder, filename);
							FileUtil.mkdirs(folder);
							copyPath(file, folder);
							// On Mac the Contents folder is backed up but kept in place.
							if (EnvUtil.IS_MAC && "Contents".equals(filename))
							{
								// skip Contents folder for delete on Mac
								continue;
							}
							FileUtil.delete(file);
						}
					}
				}
				finally
				{
					fileIter.close();
				}
			}
			catch (Exception e)
			{
				throw new IOException("Fail to backup application files, reason: " + e.getMessage());
			}
		}
		catch (Throwable th)
		{
			throw sneakyThrow(th);
		}
    }

    /**
     * Does nothing when home.txt is already in the home folder, or when the application folder has
     * none to copy.
     */
    private void migrateHomeFile() throws IOException
    {
        File appHome = SystemEnv.getHomeDir(profile.getSettings().getAppDir());
        File home = new File(appHome, "home.txt");
        if ( home.exists() ) {
            return;
        }

        // copy home.txt from the application folder
        File appDir = profile.getSettings().getAppDir();
        File oldHome = new File(appDir, "home.txt");
        if (oldHome.exists()) {
        	copyPath(oldHome, home);
        }
    }

    /**
     * Only on Mac with an application folder ending in ".app": "/opt/app.app" leads to "/opt/app"
     * being removed with rm -Rf when it exists.
     */
    private void cleanUpAppEnv() throws IOException, InterruptedException
    {
		logger.debug("start cleanUpAppEnv");
    	if (EnvUtil.IS_MAC)
    	{
    		String newAppHome = profile.getSettings().getAppDir().getAbsolutePath();
    		String binDirSuffix = ".app";
    		if (newAppHome.endsWith(binDirSuffix))
    		{
    			File oldAppDir = new File(newAppHome.substring(0, newAppHome.length() - binDirSuffix.length()));
    			if (oldAppDir.exists())
    			{
    				logger.debug("clean old app: " + oldAppDir.getAbsolutePath());
    				runCommand(new String[]{"rm", "-Rf", oldAppDir.getAbsolutePath()});
    			}
    		}
    	}
    }

	/**
	 * updateCacheDir lies under workDir/update, which is excluded, so the move never copies the
	 * cache into itself.
	 */
	private static void backupAuaFiles(File workDir, File updateCacheDir, String version, UpdateLogger logger) throws IOException
	{
		try
		{
			FileUtil.mkdirs(updateCacheDir);

			FolderIterator fileIter = FolderIterator.getInstance(workDir.getAbsolutePath());
			try
			{
				while (fileIter.hasNext())
				{
					String filename = (String) fileIter.next();
					File file = new File(workDir, filename);
					if (file.isDirectory() &&
							!"ipc".equals(filename) &&
							!"log".equals(filename) &&
							!"update".equals(filename) &&
							!version.equals(filename))
					{
						if (logger != null)
						{
							logger.debug("Backup File " + file.getAbsolutePath());
						}
						File folder = new File(updateCacheDir, filename);
						FileUtil.mkdirs(folder);
						copyPath(file, folder, logger);
						FileUtil.delete(file);
					}
				}
			}
			finally
			{
				fileIter.close();
			}
		}
		catch (Exception e)
		{
			throw new IOException("Fail to backup aua files, reason: " + e.getMessage());
		}
	}

	/**
	 * Moves each entry except log into destDir: folders are copied recursively and files land as
	 * destDir/<name>, and each source is deleted after copying.
	 */
	private static void copyDirectory(File orgDir, File destDir, UpdateLogger logger) throws IOException
	{
		FolderIterator fileIter = FolderIterator.getInstance(orgDir.getAbsolutePath());
		try
		{
			while (fileIter.hasNext())
			{
				String filename = (String) fileIter.next();
				File file = new File(orgDir, filename);
				if ("log".equals(filename))
				{
					continue;
				}

				logDebug(logger, "Backup File " + file.getAbsolutePath());
				File folder = new File(destDir, filename);
				// For a file, the parent destDir is created instead of a folder named after the
				// file.
				FileUtil.mkdirs(file.isDirectory() ? folder : destDir);
				copyPath(file, folder, logger);
				FileUtil.delete(file);
			}
		}
		finally
		{
			fileIter.close();
		}
	}

	private void copyPath(File orgFile, File destFile) throws IOException
	{
		copyPath(orgFile, destFile, logger);
	}

	private void copyPath(File orgFile, File destFile, boolean continueOnError) throws IOException
	{
		copyPath(orgFile, destFile, continueOnError, logger);
	}

	private static void copyPath(File orgFile, File destFile, UpdateLogger logger) throws IOException
	{
		copyPath(orgFile, destFile, false, logger);
	}

	/**
	 * A file is copied straight to destFile, and a folder entry by entry. Nested folders recurse
	 * through the three-argument overload, which sets continueOnError to false; so in tolerant
	 * mode a failure inside a subfolder abandons the rest of that subfolder, while the outer loop
	 * logs it and moves on to the next top-level entry.
	 */
	private static void copyPath(File orgFile, File destFile, boolean continueOnError, UpdateLogger logger) throws IOException
	{
		if (orgFile.isFile())
		{
			try
			{
				FileUtil.copyFile(orgFile, destFile, true, false);
			}
			catch (IOException e)
			{
				String msg = "Copy file fail, from=" + orgFile.getAbsolutePath() + ", to=" + destFile.getAbsolutePath() + ", Reason=" + e.getMessage();
				if (logger != null)
				{
					logger.debug(msg);
				}
				// Without continueOnError, the failure becomes an IOException that names both
				// paths and the reason.
				if (!continueOnError)
				{
					throw new IOException(msg);
				}
			}
		}
		else
		{
			FolderIterator fileIter = FolderIterator.getInstance(orgFile.getAbsolutePath());
			try
			{
				while (fileIter.hasNext())
				{
					String filename = (String) fileIter.next();
					File org = new File(orgFile, filename);
					File dest = new File(destFile, filename);

					try
					{
						if (org.isDirectory())
						{
							FileUtil.mkdirs(dest);
							copyPath(org, dest, logger);
						}
						else
						{
							FileUtil.copyFile(org, dest, true, false);
						}
					}
					catch (IOException e)
					{
						String msg = "Copy file fail, from=" + org.getAbsolutePath() + ", to=" + dest.getAbsolutePath() + ", Reason=" + e.getMessage();
						if (logger != null)
						{
							logger.debug(msg);
						}
						if (!continueOnError)
						{
							throw new IOException(msg);
						}
					}
				}
			}
			finally
			{
				fileIter.close();
			}
		}
	}

	/**
	 * A stop file is created only beside an existing running file: ipc/Scheduler/running leads to
	 * ipc/Scheduler/stop.
	 */
	public void createStopIpc(File ipcRoot) throws IOException
	{
		File ipcRunning = new File(ipcRoot, "running");
		if (ipcRunning.exists())
		{
			File stopIpc = new File(ipcRoot, "stop");
			logger.debug("Create stop IPC at " + stopIpc.getAbsolutePath());
			FileUtil.createFile(stopIpc);
		}
	}

	/**
	 * A running backup gives false; service mode below version 7 gives true without checking the
	 * jar; a missing cb.jar also gives true.
	 */
	public boolean isCbJarUnlocked() throws IOException, InterruptedException
	{
		boolean isFree = true;

		if (isBackupRunning())
		{
			logger.warn("Backup Job is running");
			isFree = false;
		}
		else if (isServiceMode() && !VersionUtil.isAtLeast(profile.getVersion(), "7"))
		{
			isFree = true;
		}
		else
		{
			File appDir = profile.getSettings().getAppDir();
			File appBinDir = new File(appDir, "bin");
			String jarname = "cb.jar";
			File cbJar = new File(appBinDir, jarname);

			if (FileUtil.exists(cbJar))
			{
				// check for locking other components under windows
				if (EnvUtil.IS_WINDOWS)
				{
					// rename the jar and rename them back
					File tmpCbJar = new File(appBinDir, jarname + ".bak");
					// The jar is renamed to cb.jar.bak and back, and a failed first rename is
					// taken as the jar being in use.
					if (FileUtil.rename(cbJar, tmpCbJar))
					{
						FileUtil.rename(tmpCbJar, cbJar);
					}
					else
					{
						isFree = false;
					}
				}
				else
				{
					// fuser lists the processes using the file, and any nonblank line marks the
					// jar as locked; the heading warning is logged once, before the first such
					// line, while isFree is still true.
					Collection<String> isUsed = runCommand(new String[] { "fuser", cbJar.getAbsolutePath() }).getOutput();
					for (Object obj : isUsed)
					{
						if (obj instanceof String && !"".equals(((String) obj).trim()))
						{
							if (isFree)
							{
								logger.warn("File " + cbJar.getAbsolutePath() + " is locked by these processes (in ProcessID): ");
							}

							logger.warn(" " + obj.toString());
							isFree = false;
						}
					}
				}
			}
		}
		return isFree;
	}

	/**
	 * A missing script or a failed run is rethrown unchecked; because performInstall calls this
	 * from a finally block, the throw replaces that method's result.
	 */
	private void updateMacServices()
	{
		try
		{
			File appDir = appBundlePath(this.profile.getSettings().getAppDir());
			File utilDir = new File(appDir, "util");
			File utilBinDir = new File(utilDir, "bin");
			File macPostScript = new File(utilBinDir, "post-update-services.sh");
			if (FileUtil.exists(macPostScript)) {
				logger.debug("Start update services for Mac");
				try {
					runCommand(new String[]{"sh", macPostScript.getAbsolutePath()});
					logger.debug("End update services for Mac");
				} catch (Exception e) {
					logger.error("Update services fails, Error=" + e.getMessage());
					throw e;
				}
			} else {
				throw new Exception("Cannot update services after install because \"" + macPostScript.getAbsolutePath() + "\" is missing in update");
			}
		}
		catch (Throwable th)
		{
			throw sneakyThrow(th);
		}
	}
	
	/**
	 * A missing application folder throws unchecked instead of returning false, and any error from
	 * hasActiveIpc propagates the same way.
	 */
	public boolean isBackupRunning()
	{
		try
		{
			File backupDir = profile.getSettings().getAppDir();
			boolean backupRunning = false;
			if (!backupDir.exists())
			{
				throw new Exception(backupDir.getAbsolutePath() + " does not exist!");
			}
			else
			{
				backupRunning = hasActiveIpc();
			}
			return backupRunning;
		}
		catch (Throwable th)
		{
			throw sneakyThrow(th);
		}
	}

	/**
	 * 10 * 60 * 1000 = 600000 ms, ten minutes.
	 */
	private static final long DEFAULT_JOB_TIME_OUT = 10 * 60 * 1000L;

	/**
	 * Scans <home>/ipc/<entry>/running for each home listed in home.txt; the first file modified
	 * within the timeout answers true. With the current time at T, a file modified at T−9 min
	 * counts as active, while one modified at T−11 min is deleted and the scan continues.
	 */
	private boolean hasActiveIpc()
	{
		boolean hasActiveIpc = false;
		try
		{
			ArrayList<String> homeList;
			try
			{
				homeList = readHomeDirs();
			}
			catch (Exception e)
			{
				// Failing to read home.txt is rethrown through the outer catch, so callers see an
				// error rather than false.
				throw new Exception("Failed to get all user home directory");
			}

			try
			{
				long currentTime = System.currentTimeMillis();
				File file = null;

				for (String home : homeList)
				{
					File ipcFiles = new File(home + File.separator + "ipc");
					if (ipcFiles.exists())
					{
						File[] files = ipcFiles.listFiles();
						for (int idx = 0; idx < files.length; idx++)
						{
							file = files[idx];
							File tmp = new File(file, "running");
							if (tmp.exists())
							{
								if (currentTime <= tmp.lastModified() + DEFAULT_JOB_TIME_OUT)
								{
									// <= to check if the file is still within 10 min difference from now
									hasActiveIpc = true;
									return hasActiveIpc;
								}
								else
								{
									// delete the file if it is outside the range(i.e. 10 min different from now)
									try
									{
										tmp.delete();
									}
									catch (SecurityException ex)
									{
										// do nothing
									}
								}
							}
						}
					}
				}
			}
			catch (Exception ex)
			{
				// Errors during the scan are only printed, and the result found so far, false, is
				// returned.
				ex.printStackTrace();
			}
		}
		catch (Throwable th)
		{
			throw sneakyThrow(th);
		}

		return hasActiveIpc;
	}

	/**
	 * Reads the home.txt file and returns its lines, the home directories that may contain an ipc folder.
	 */
	private ArrayList<String> readHomeDirs() throws IOException
	{
		ArrayList<String> items = new ArrayList<String>();
		BufferedReader reader = null;

		File rootHomeFile = SystemEnv.getHomeDir(profile.getSettings().getAppDir());
		File homeTxtFile = new File(rootHomeFile, "home.txt");
		if (!homeTxtFile.exists())
		{
			throw new FileNotFoundException("home.txt" + " does not exist");
		}

		reader = new BufferedReader(new FileReader(homeTxtFile));
		String line = "";

		try
		{
			while ((line = reader.readLine()) != null)
			{
				items.add(line);
			}
		}
		catch (Exception e)
		{
			return items;
		}
		finally
		{
			if (reader != null)
			{
				reader.close();
			}
		}
		return items;
	}

	public String getServiceProductName()
	{
		// Falls back to the product name when no update is selected or the display name is null or
		// empty.
		String serviceProductName = selectedUpdate == null ? "" : selectedUpdate.getDisplayName();

		if ((serviceProductName == null) || ("".equals(serviceProductName)))
		{
			serviceProductName = profile.getProduct().getName();
		}

		return serviceProductName;
	}

	private String getSchedulerDisplayName()
	{
		return "Continuous Backup and Scheduler Services for " + getServiceProductName();
	}

	private String getServicesDisplayName()
	{
		return getServiceProductName() + " Services";
	}

	/**
	 * isObm is checked before isAcb, so it wins when both hold; for neither the result is null,
	 * and callers skip the stop when they get null.
	 */
	public String getAutoUpdateServiceName()
	{
		if (profile.isObm())
		{
			return "OBAutoUpdate";
		}
		else if(profile.isAcb())
		{
			return "OBAAutoUpdate";
		}
		return null;
	}

	public String getCdpServiceName()
	{
		if (profile.isObm())
		{
			return "OBCDPService";
		}
		else if(profile.isAcb())
		{
			return "OBACDPService";
		}
		return null;
	}

	private String getSchedulerServiceName()
	{
		if (profile.isObm())
		{
			return "OnlineBackupScheduler";
		}
		else if(profile.isAcb())
		{
			return "AClickBackupScheduler";
		}
		return null;
	}

	/**
	 * True when the profile is either of the two kinds that have named services.
	 */
	public boolean isServiceMode()
	{
		return profile.isObm() || profile.isAcb();
	}

	/**
	 * Only isObm on Windows counts here; isAcb is not considered.
	 */
	public boolean isWindowsServiceMode()
	{
		return EnvUtil.IS_WINDOWS && profile.isObm();
	}
	
	/******** NFS Installation Begins *************/
	public void installNfsUpdate(AutoUpdateInfo update) throws NfsInstallException, NfsUninstallException, NfsServiceException, IOException, InterruptedException
	{
		// The installed NFS version serves as the work name and also names the backup folder under
		// workDir/<nfsDir>.
		String workName = profile.getNfsVersion();
		String[] dataUrls = update.getDownloadInfo().getUrls();
		String version = update.getVersion(true);
		String nfsProductName = profile.getNfsDirName();
		File appDir = profile.getSettings().getAppDir();
		File nfsDir = new File(workDir, nfsProductName);
		File nfsVersionProductDir = new File(nfsDir, version);
		File nfsWorkDir = new File(nfsDir, workName);

		// The staging folder workDir/<nfsDir> is cleared before downloading and again in the outer
		// finally.
		FileUtil.delete(nfsDir);
		
		logInfo(this.logger, "Download Network File System upgrade ("+version+")");
		for (String dataUrl : dataUrls)
		{
			logInfo(this.logger, "Download package \"" + FileUtil.getUrlFileName(dataUrl) + "\"");
			// Each package is unpacked into workDir/<nfsDir>/<version>, which installNfs then
			// reads from.
			downloadNfsPackage(dataUrl, nfsProductName, workName, nfsVersionProductDir);
		}
		
		Collection<String> output = null;
		try
		{
			try
			{
				logDebug(this.logger, "Uninstall Network File System service");
				
				// An uninstall failure is only logged, so installation still goes ahead.
				output = NfsServiceRemover.uninstall(appDir);
			}
			catch (NfsUninstallException e)
			{
				logError(this.logger, e.getMessage());
			}
			catch (NfsServiceException e)
			{
				logError(this.logger, e.getMessage());
			}
			finally
			{
				logCollection(this.logger, output);
			}

			// Check and kill nfs agent application if found
			File nfsDirectory = new File(appDir, nfsProductName);
            File nfsBinDirectory = new File(nfsDirectory, "bin");
            File nfs = new File(nfsBinDirectory, profile.getNfsExeName());

			// The NFS executable is killed by path before its files are replaced.
			killProcess(nfs.getAbsolutePath(), "");

			try
			{
				// The service is installed again in finally, whether the files were installed or
				// rolled back.
				installNfs(profile, workName, version, nfsVersionProductDir, nfsWorkDir, this.logger);
			}
			finally
			{
				try
				{
					logDebug(this.logger, "Install Network File System service");

					output = NfsServiceInstaller.install(appDir);
				}
				finally
				{
					logCollection(this.logger, output);
				}				
			}

			// version.txt under appDir/<nfsDir> is written only when installNfs did not throw.
			FileWriter fileWriter = new FileWriter(new File(nfsDirectory, "version.txt"));
			try
			{
				fileWriter.write(version);
				logDebug(this.logger, "Exported Network File System " + version + " to " + "version.txt");
			}
			finally
			{
				fileWriter.close();
			}
		}
		finally
		{
			FileUtil.delete(nfsDir);
		}
	}

	/**
	 * The backup is a move done by copyDirectory, so the current NFS folder is emptied, except
	 * log, before the new files are copied. On failure the backup is copied back with
	 * continueOnError and an IOException is thrown; the backup root is deleted in either case.
	 */
	public static void installNfs(UpdateContext profile, String currentVersion, String newVersion, File nfsSourceDir, File nfsBackupRoot, UpdateLogger logger) throws IOException
	{
		logInfo(logger, "Start install Network File System (" + newVersion + ")");

		String nfsPathName = profile.getNfsDirName();

		File nfsSrcDir = new File(nfsSourceDir, nfsPathName);
		File appDir = profile.getSettings().getAppDir();
		File nfsDir = new File(appDir, nfsPathName);
		File nfsBackupDir = new File(nfsBackupRoot, nfsPathName);

		try
		{
			logInfo(logger, "Backup current Network File System (" + currentVersion + ")");
			copyDirectory(nfsDir, nfsBackupDir, logger);

			logInfo(logger, "Install Network File System (" + newVersion + ")");
			copyPath(nfsSrcDir, nfsDir, logger);

			logInfo(logger, "Complete install of Network File System (" + newVersion + ")");
		}
		catch (Exception e)
		{
			// roll back
			logInfo(logger, "Fail to update Network File System, Reason: " + e.getMessage());
			logInfo(logger, "Roll back to current Network File System (" + currentVersion + ")");

			copyPath(nfsBackupDir, nfsDir, true, logger);

			logInfo(logger, "Complete roll back to current Network File System version");
			throw new IOException("Fail to update Network File System, reason: " + e.getMessage());
		}
		finally
		{
			FileUtil.delete(nfsBackupRoot);
		}
	}

	/**
	 * Any file that cannot be unpacked is kept as it is; the cached download and tmp are removed
	 * however the step ends.
	 */
	protected void downloadNfsPackage(String dataUrl, String nfsProductName, String workName, File nfsVersionProductDir)
	{
		try
		{
			String dataFilename = FileUtil.getUrlFileName(dataUrl);
			File tmp = new File(nfsVersionProductDir, "tmp");
			FileUtil.mkdirs(tmp);

			try
			{
				File cacheFile = new File(profile.getSettings().getWorkDir(), dataFilename);
				fetchDataFile(dataUrl, nfsProductName, workName);

				if (!cacheFile.exists())
				{
					throw new Exception("Unable to download file " + cacheFile.getAbsolutePath());
				}

				try
				{
					extractArchive(cacheFile, tmp, profile, this.logger);
					copyMatchingFolder(tmp, dataFilename, nfsVersionProductDir);
				}
				catch (Exception e)
				{
					// copy the downloaded file as it is if it cannot be extracted
					FileUtil.copyFile(cacheFile, new File(nfsVersionProductDir, dataFilename), true, false);
				}
				finally
				{
					FileUtil.deleteFile(cacheFile);
				}
			}
			finally
			{
				FileUtil.delete(tmp);
			}
		}
		catch (Throwable th)
		{
			throw sneakyThrow(th);
		}
	}
	
	/**
	 * A null collection logs nothing; otherwise the lines appear at debug between two separator
	 * lines.
	 */
	private static void logCollection(UpdateLogger logger, Collection<String> output)
	{
		if (output == null)
		{
			return;
		}

		logDebug(logger, "=====================");
		for (String line : output)
		{
			logDebug(logger, line);
		}
		logDebug(logger, "=====================");
	}
	
	private static void logDebug(UpdateLogger logger, String msg)
	{
		if (logger != null)
		{
			logger.debug(msg);
		}
	}
	
	private static void logInfo(UpdateLogger logger, String msg)
	{
		if (logger != null)
		{
			logger.info(msg);
		}
	}

	private static void logError(UpdateLogger logger, String msg)
	{
		if (logger != null)
		{
			logger.error(msg);
		}
	}

	/**
	 * Failed commands are logged at info so they show without debug logging, and clean ones at
	 * debug.
	 */
	private static void logResult(UpdateLogger logger, String msg, boolean isAbnormalExit)
	{
		if (isAbnormalExit)
		{
			logInfo(logger, msg);
		}
		else
		{
			logDebug(logger, msg);
		}
	}
	
	/**
	 * The package is expected at workDir/<version>/upgrade/<nfsDir>; when it is absent, nothing is
	 * changed and the method returns.
	 */
	public static void upgradeNfs(UpdateContext profile, String version, UpdateLogger logger) throws NfsInstallException, NfsUninstallException, NfsServiceException, IOException, InterruptedException
	{
		String nfsPathName = profile.getNfsDirName();
		
		File workDir = profile.getSettings().getWorkDir();
		File nfsDir = new File(workDir, version);
		File nfsSrcDir = new File(nfsDir, "upgrade");
		File nfsSrcPkg = new File(nfsSrcDir, nfsPathName);
		
		File nfsDownloadDir = null;
		
		if (FileUtil.exists(nfsSrcPkg))
		{
			nfsDownloadDir = nfsSrcDir;
		}
		else
		{
			logInfo(logger, "No NFS package found");
			return;
		}

		profile.getNfsProductName();
		
		String workName = profile.getNfsVersion();
		
		File appDir = profile.getSettings().getAppDir();
		File workDir1 = profile.getSettings().getWorkDir();
		File nfsDir1 = new File(workDir1, nfsPathName);
		// The backup root is workDir/<nfsDir>/<nfs version>, removed with the whole NFS staging
		// folder in the outer finally.
		File nfsWorkDir = new File(nfsDir1, workName);

		Collection<String> output = null;
		try
		{
			try
			{
				logDebug(logger, "Uninstall Network File System service");
				output = NfsServiceRemover.uninstall(appDir);
			}
			catch (NfsUninstallException e)
			{
				logError(logger, e.getMessage());
			}
			catch (NfsServiceException e)
			{
				logError(logger, e.getMessage());
			}
			finally
			{
				logCollection(logger, output);
			}

			// Check and kill nfs agent application if found
			File nfsDirectory = new File(appDir, nfsPathName);
            File nfsBinDirectory = new File(nfsDirectory, "bin");
            File nfs = new File(nfsBinDirectory, profile.getNfsExeName());

			// Calls the static taskKill, since this method has no instance for killProcess.
			taskKill(nfs.getAbsolutePath(), "", profile, logger);

			try
			{
				// The upgrade folder goes in as the source; installNfs appends the NFS folder name
				// itself.
				installNfs(profile, workName, version, nfsDownloadDir, nfsWorkDir, logger);
			}
			finally
			{
				try
				{
					logDebug(logger, "Install Network File System service");
					output = NfsServiceInstaller.install(appDir);
				}
				finally
				{
					logCollection(logger, output);
				}
			}

			FileWriter fileWriter = new FileWriter(new File(nfsDirectory, "version.txt"));
			try
			{
				fileWriter.write(version);
				logDebug(logger, "Exported Network File System " + version + " to " + "version.txt");
			}
			finally
			{
				fileWriter.close();
			}
		}
		finally
		{
			FileUtil.delete(nfsDir1);
		}
	}
	/******** NFS Installation ends *************/

	// rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		// The cast to T is erased at run time, so the throwable passes through unchanged whether
		// it is checked or not; the declared RuntimeException return type lets callers write
		// "throw sneakyThrow(th)", so the compiler sees the branch end.
		throw (T) thrown;
	}
}
