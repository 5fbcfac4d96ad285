/*
 * Drives a product's auto-update cycle by running Ant build scripts that check, download, shut
 * down, install, uninstall, start up, roll back and self-update. loadHistory reads or creates
 * history.xml in the work directory, then setupAnts builds every runner with shared directory and
 * network properties. checkUpdate fetches the index, checkMatchedUpdate picks the next newer
 * entry, and update downloads and installs it as far as the auto-download and auto-install
 * settings allow. Manual download, install, upgrade and downgrade requests run as threads in one
 * thread group and are guarded by the jobRunning flag; update waits for any live one before it
 * starts. Each install, upgrade or downgrade step writes a restore file first and clears it
 * afterwards, and a file-engaged failure is rolled back through the rollback runner.
 */
package com.ixdaria.autoupdate;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import com.ixdaria.afc.util.TimeUtil;
import com.ixdaria.aua.*;

import org.apache.log4j.Logger;

/** 
 * Stores all the Ant build programs and the relevant properties.
 * Determines the Ant build program to run when necessary.
 */

public class AntKeeper
{
    Logger logger;

    /**
     * Platform file separator, handed to every build script as the property fs so scripts can join
     * paths the same way on each platform.
     */
    private String fileSeparator = System.getProperty("file.separator");
    
    /**
     * One runner per build script. All of them are created by setupAnts, which replaces every
     * runner each time it runs, so they stay null until loadHistory or setupAnts has been called.
     */
    private CheckUpdateAnt checkUpdateAnt;
    DownloadAnt downloadAnt;
    private ShutdownAnt shutdownAnt;
    private InstallAnt installAnt;
    private UninstallAnt uninstallAnt;
    private StartupAnt startupAnt;
    private RollbackAnt rollbackAnt;
    private UpdateAnt updateAnt;
    
    /**
     * Directory properties (fs and the dir.* keys) built by setDirectoryProperties. They go to
     * every runner and are also passed directly to the install and uninstall runs and the
     * self-update download.
     */
    private HashMap antProperties;
    /**
     * Proxy, host and login properties rebuilt by setNetworkProperties; only the check-update,
     * download and update runners receive them.
     */
    private HashMap networkProperties;
    UpdateConfig settings;

    /**
     * History of installed versions, loaded from history.xml by loadHistory. It decides the base
     * version for matching and which versions are reachable by upgrade and downgrade.
     */
    History history;

    /**
     * Parsed index of available updates, filled by loadIndex or findMatchedUpdate and read by both
     * match searches.
     */
    private AutoUpdateIndex autoUpdateIndex;
    /**
     * The product update chosen by findMatchedUpdate. update, updateHistory and
     * dumpUpdateAvailableMessage read it, so they need a successful search to have run first.
     */
    AutoUpdateEntry matchedUpdate;
    /**
     * The agent self-update chosen by findAuaUpdate and consumed by processAuaUpdate.
     */
    private AutoUpdateEntry auaUpdate;
    /**
     * Starts true. It is cleared after a check or an automatic download and set again when remote
     * data is missing during update.
     */
    private boolean restorePending = true;
    /**
     * Status flags reported by the getters below. update holds jobRunning true for its whole run,
     * and manual downloads and installs only start while it is false.
     */
    boolean updateFound, downloadRequired, installRequired, forceShutdown, jobRunning;
    /**
     * Set false in the constructor and exposed through getters; nothing in this class sets them
     * true.
     */
    boolean upgradeRequested, downgradeRequested, installRequested, rollbackRequested;
    String pendingMessage, version;

    /**
     * Threads running the manual jobs. Each start method refuses a second job of the same kind
     * while that kind's thread is alive.
     */
    private Thread manualDownloadThread, manualInstallThread, manualUpgradeThread, manualDowngradeThread;
    private Runnable downloadJob, installJob, upgradeJob, downgradeJob;
    /**
     * Every manual job thread is created in this group, so stopJobs can interrupt all of them with
     * one call.
     */
    private ThreadGroup jobGroup;
    /**
     * Set by releaseResources and stopJobs to mark that the keeper is shutting down.
     */
    private boolean closing = false;
    /**
     * Version to fall back to when a step fails with a file-engaged error. install,
     * upgradeVersions and downgradeVersions set it before changing files, and handleFileEngaged
     * writes it back to version.txt.
     */
    private String lastVersion = "";
    /**
     * Client identity passed to the check, download and self-update scripts; it stays null until
     * setClientId is called.
     */
    String clientId;
    
    /**
     * Create an Ant keeper to keep the Ant build programs, initialize all status variables.
     */
    public AntKeeper( UpdateConfig settings, Logger logger )
    {
        this.settings = settings;
        this.logger = logger;
        // Every status flag starts false and the reported version starts empty until a check or a
        // job changes them.
        updateFound = false;
        downloadRequired = false;
        installRequired = false;
        forceShutdown = false;
        jobRunning = false;
        upgradeRequested = false;
        downgradeRequested = false;
        installRequested = false;
        rollbackRequested = false;
        version = "";
        
        jobGroup = new ThreadGroup( "[ThreadGroup][AntKeeper][Manual Jobs]" );
        
        // The history is only named here; its contents come from loadHistory. The runners do not
        // exist until setupAnts runs, so both must follow construction before any check or update.
        history = new History( settings.getProduct().getName() );

        autoUpdateIndex = new AutoUpdateIndex();
    }

    public void releaseResources()
    {
        logger.debug("Clean up AntKeeper");
        
        // The flag is set before the joins, so it already reads true while this method waits for
        // running jobs.
        closing = true;
        
        // Each manual thread is joined in turn, so this call blocks until any running job ends. An
        // interrupted join is logged, and the next thread is still checked.
        try
        {
            logger.debug("Check Manual Download thread");
            if ((manualDownloadThread != null) && (manualDownloadThread.isAlive()))
            {
                logger.debug("Manual Download thread is still alive, joined for its end");
                manualDownloadThread.join();
                logger.debug("Manual Download thread ended");
                manualDownloadThread = null;
            }
        }
        catch(InterruptedException e)
        {
            logger.debug("Thread for ManualDownload is interrupted during releasing thread resource");
        }

        try
        {
            logger.debug("Check Manual Install thread");
            if ((manualInstallThread != null) && (manualInstallThread.isAlive()))
            {
                logger.debug("Manual Install thread is still alive, joined for its end");
                manualInstallThread.join();
                logger.debug("Manual Install thread ended");
                manualInstallThread = null;
            }
        }
        catch(InterruptedException e)
        {
            logger.debug("Thread for ManualInstall is interrupted during releasing thread resource");
        }

        try
        {
            logger.debug("Check Manual Upgrade thread");
            if ((manualUpgradeThread != null) && (manualUpgradeThread.isAlive()))
            {
                logger.debug("Manual Upgrade thread is still alive, joined for its end");
                manualUpgradeThread.join();
                logger.debug("Manual Upgrade thread ended");
                manualUpgradeThread = null;
            }
        }
        catch(InterruptedException e)
        {
            logger.debug("Thread for ManualUpgrade is interrupted during releasing thread resource");
        }

        try
        {
            logger.debug("Check Manual Downgrade thread");
            if ((manualDowngradeThread != null) && (manualDowngradeThread.isAlive()))
            {
                logger.debug("Manual Downgrade thread is still alive, joined for its end");
                manualDowngradeThread.join();
                logger.debug("Manual Downgrade thread ended");
                manualDowngradeThread = null;
            }
        }
        catch(InterruptedException e)
        {
            logger.debug("Thread for ManualDowngrade is interrupted during releasing thread resource");
        }
        
        // Runners are reset only after the joins, so no manual job is still driving one. This
        // needs setupAnts to have run, because the runner fields are null before then.
        checkUpdateAnt.reset();
        downloadAnt.reset();
        shutdownAnt.reset();
        installAnt.reset();
        uninstallAnt.reset();
        startupAnt.reset();
        rollbackAnt.reset();
        
        checkUpdateAnt = null;
        downloadAnt = null;
        shutdownAnt = null;
        installAnt = null;
        uninstallAnt = null;
        startupAnt = null;
        rollbackAnt = null;        
    }
    
    public void stopJobs()
    {
        closing = true;
        
        // Interrupting the group reaches every manual thread at once. Unlike releaseResources,
        // this does not wait for them to finish.
        jobGroup.interrupt();
    }

    public History getHistory()
    {
        return history;
    }

    public boolean isJobRunning()
    {
        return jobRunning;
    }

    /**
     * Returns whether an update is found; clears the client message when there is none.
     */
    public boolean isUpdateFound()
    {
        if (!updateFound)
        {
            clearMessage();
            return false;
        }
        return true;
    }

    public boolean isForceShutdown()
    {
        return forceShutdown;
    }

    public boolean isDownloadRequired()
    {
        return downloadRequired;
    }

    public boolean isInstallRequired()
    {
        return installRequired;
    }

    public boolean isManualDownloadRunning()
    {
        // A thread that was never started and one that has finished both count as not running.
        if ((manualDownloadThread != null) && (manualDownloadThread.isAlive()))
            return true;
        return false;
    }

    public boolean isManualInstallRunning()
    {
        if ((manualInstallThread != null) && (manualInstallThread.isAlive()))
            return true;
        return false;
    }

    public boolean isManualUpgradeRunning()
    {
        if ((manualUpgradeThread != null) && (manualUpgradeThread.isAlive()))
            return true;
        return false;
    }

    public boolean isManualDowngradeRunning()
    {
        if ((manualDowngradeThread != null) && (manualDowngradeThread.isAlive()))
            return true;
        return false;
    }

    public boolean isUpgradeRequested()
    {
        return upgradeRequested;
    }

    public boolean isDowngradeRequested()
    {
        return downgradeRequested;
    }

    public boolean isInstallRequested()
    {
        return installRequested;
    }

    public boolean isRollbackRequested()
    {
        return rollbackRequested;
    }

    public String getVersion()
    {
        return version;
    }

    public boolean startManualDownload()
    {
        logger.debug("Incoming request to start ManualDownload sequence");
        // Starts only when a download is pending and no update holds jobRunning. For example,
        // after checkMatchedUpdate sets downloadRequired, the first call starts a thread and
        // returns true, and a second call while it runs returns false.
        if (downloadRequired && !jobRunning)
        {
            if ((manualDownloadThread != null) && (manualDownloadThread.isAlive()))
            {
                if (manualDownloadThread.isAlive())
                    logger.debug("Current setting shows ManualDownload is already running");
                return false;
            }
            // A fresh job and a fresh thread are made each time, because a finished Thread cannot
            // be started again.
            downloadJob = new ManualDownloadJob(this);
            manualDownloadThread = new Thread(jobGroup, downloadJob);
            manualDownloadThread.setName("[ManualDownload]");
            manualDownloadThread.start();
            logger.info("ManualDownload sequence started");
            return true;
        }
        // When both conditions fail, both reasons are logged.
        if (!downloadRequired)
            logger.debug("Current setting does NOT required for download");
        if (jobRunning)
            logger.debug("Current setting shows job is running");
        return false;
    }

    public boolean startManualInstall()
    {
        logger.debug("Incoming request to start ManualInstall sequence");
        // Mirrors startManualDownload but needs installRequired, which update sets once the patch
        // is ready and auto-install did not take it.
        if (installRequired && !jobRunning)
        {
            if ((manualInstallThread != null) && (manualInstallThread.isAlive()))
            {
                if (manualInstallThread.isAlive())
                    logger.debug("Current setting shows ManualInstall is already running");
                return false;
            }
            installJob = new ManualInstallJob(this);
            manualInstallThread = new Thread(jobGroup, installJob);
            manualInstallThread.setName("[ManualInstall]");
            manualInstallThread.start();
            logger.info("ManualInstall sequence started");
            return true;
        }
        if (!installRequired)
            logger.debug("Current setting does NOT required for installation");
        if (jobRunning)
            logger.debug("Current setting shows job is running");
        return false;
    }

    public boolean startManualUpgrade(String targetVersion)
    {
        logger.debug("Incoming request to start ManualUpgrade sequence");
        // Only jobRunning and a live upgrade thread block this. The target version is not checked
        // here and is handed to the job as given.
        if (!jobRunning)
        {
            if ((manualUpgradeThread != null) && (manualUpgradeThread.isAlive()))
                return false;
            upgradeJob = new ManualUpgradeJob(this, targetVersion);
            manualUpgradeThread = new Thread(jobGroup, upgradeJob);
            manualUpgradeThread.setName("[ManualUpgrade]");
            manualUpgradeThread.start();
            logger.info("ManualUpgrade sequence started");
            return true;
        }
        return false;
    }

    public boolean startManualDowngrade(String targetVersion)
    {
        logger.debug("Incoming request to start ManualDowngrade sequence");
        // Same guards as startManualUpgrade; the target version goes to the downgrade job
        // unchecked.
        if (!jobRunning)
        {
            if ((manualDowngradeThread != null) && (manualDowngradeThread.isAlive()))
                return false;
            downgradeJob = new ManualDowngradeJob(this, targetVersion);
            manualDowngradeThread = new Thread(jobGroup, downgradeJob);
            manualDowngradeThread.setName("[ManualDowngrade]");
            manualDowngradeThread.start();
            logger.info("ManualDowngrade sequence started");
            return true;
        }
        return false;
    }

    public void loadHistory()
    {
        File workDir = settings.getUpdateSettings().getWorkDir();
        // history.xml lives in the work directory, next to the index and restore files.
        readHistory(new File(workDir, "history.xml").getAbsolutePath());
        logger.debug("AntKeeper read in history file successfully");
        // Runners are rebuilt after every history load, so this is the call that readies the
        // keeper for checkUpdate and update.
        setupAnts();
    }

    /**
     * Read the history file, creating it from the current setting if it does not exist.
     */
    private void readHistory(String path)
    {
        File historyFile = new File(path);
        String productName = settings.getProduct().getName();
        if (!historyFile.exists())
        {
            logger.info("History file not found, export current setting as a new file");
            // On first run the file is seeded with the product name and the configured version, so
            // the load below always has a file to read.
            History.export(productName, settings.getVersion(), historyFile.getAbsolutePath());
        }
        history.load(historyFile.getAbsolutePath());
    }

    public void setupAnts()
    {
        logger.debug("Setup ANTs");
        // Every call replaces all eight runners, which is how install picks up build scripts that
        // a patch has just replaced.
        checkUpdateAnt = new CheckUpdateAnt(logger);
        downloadAnt = new DownloadAnt(logger);
        shutdownAnt = new ShutdownAnt(logger);
        installAnt = new InstallAnt(logger);
        uninstallAnt = new UninstallAnt(logger);
        startupAnt = new StartupAnt(logger);
        rollbackAnt = new RollbackAnt(logger);
        updateAnt = new UpdateAnt(logger);

        File homeDir = settings.getUpdateSettings().getDirectory().getAbsoluteFile();
        File workDir = settings.getUpdateSettings().getWorkDir().getAbsoluteFile();
        // Build scripts are read from the builds folder under the work directory, for example
        // <work>/builds/aua-core-install.xml.
        File buildDir = new File(settings.getUpdateSettings().getWorkDir(), "builds").getAbsoluteFile();
        // Both property maps must be rebuilt before any setProperties call below, since each
        // runner receives them from these fields.
        setDirectoryProperties(homeDir, workDir, buildDir);
        setNetworkProperties();

        File checkUpdateFile = new File(buildDir, "aua-core-check-update.xml");
        checkUpdateAnt.init(checkUpdateFile.getAbsolutePath(), workDir.getAbsolutePath());
        checkUpdateAnt.setProperties(networkProperties, true);
        checkUpdateAnt.setProperties(antProperties, true);
        // Only the check-update script receives the index path and name; loadIndex and
        // findMatchedUpdate later read a file of that name from the work directory.
        HashMap indexProperties = new HashMap();
        String indexFilePath = settings.getUpdateSettings().getIndexFilePath();
        String indexFileName = settings.getUpdateSettings().getIndexFileName();
        indexProperties.put("index.filepath", indexFilePath);
        indexProperties.put("index.filename", indexFileName);
        checkUpdateAnt.setProperties(indexProperties, true);
        logger.debug("Index Filepath is " + indexFilePath);
        logger.debug("Index Filename is " + indexFileName);

        File downloadFile = new File(buildDir, "aua-core-download.xml");
        downloadAnt.init(downloadFile.getAbsolutePath(), workDir.getAbsolutePath());
        downloadAnt.setProperties(networkProperties, true);
        downloadAnt.setProperties(antProperties, true);

        File shutdownFile = new File(buildDir, "aua-core-shutdown.xml");
        shutdownAnt.init(shutdownFile.getAbsolutePath(), workDir.getAbsolutePath());
        // Scripts that only touch local files get the directory properties and no network
        // properties.
        shutdownAnt.setProperties(antProperties, true);

        File startupFile = new File(buildDir, "aua-core-startup.xml");
        startupAnt.init(startupFile.getAbsolutePath(), workDir.getAbsolutePath());
        startupAnt.setProperties(antProperties, true);

        File installFile = new File(buildDir, "aua-core-install.xml");
        installAnt.init(installFile.getAbsolutePath(), workDir.getAbsolutePath());
        installAnt.setProperties(antProperties, true);

        File uninstallFile = new File(buildDir, "aua-core-uninstall.xml");
        uninstallAnt.init(uninstallFile.getAbsolutePath(), workDir.getAbsolutePath());
        uninstallAnt.setProperties(antProperties, true);

        File rollbackFile = new File(buildDir, "aua-core-rollback.xml");
        rollbackAnt.init(rollbackFile.getAbsolutePath(), workDir.getAbsolutePath());
        rollbackAnt.setProperties(antProperties, true);

        File updateFile = new File(buildDir, "aua-core-update.xml");
        updateAnt.init(updateFile.getAbsolutePath(), workDir.getAbsolutePath());
        updateAnt.setProperties(networkProperties, true);
        updateAnt.setProperties(antProperties, true);
        logger.debug("All ANTs are initiated");
    }

    private void setDirectoryProperties(File homeDir, File workDir, File buildDir)
    {
        String homePath = homeDir.getAbsolutePath();
        String workPath = workDir.getAbsolutePath();
        String buildPath = buildDir.getAbsolutePath();
        // A new map is built each time, so keys from an earlier setup never carry over.
        antProperties = new HashMap();
        antProperties.put("fs", fileSeparator);
        antProperties.put("dir.current", homePath);
        antProperties.put("dir.work", workPath);
        antProperties.put("dir.build", buildPath);
        // Home, work and build paths are absolute, while bin, cache, upgrade and downgrade are
        // bare folder names. recoverCorruption, for one, joins dir.upgrade or dir.downgrade under
        // a version folder in the work directory.
        antProperties.put("dir.bin", "bin");
        antProperties.put("dir.cache", "cache");
        antProperties.put("dir.upgrade", "upgrade");
        antProperties.put("dir.downgrade", "downgrade");
        logger.debug("ANT Directory Naming Properties:");
        String homeMessage = "Product Home: " + homePath;
        String workMessage = "Update Directory: " + workPath;
        String buildMessage = "Build Files Directory: " + buildPath;
        logger.debug(homeMessage);
        logger.debug(workMessage);
        logger.debug(buildMessage);
    }

    private void setNetworkProperties()
    {
        networkProperties = new HashMap();
        // When no proxy is used, the same five keys are still set, to empty strings, so scripts
        // see the same property set either way.
        if (settings.getNetworkSettings().isUseProxy())
        {
            logger.debug("ANT use Proxy Properties:");
            networkProperties.put("proxy.type", settings.getNetworkSettings().getProxyType());
            networkProperties.put("proxy.host", settings.getNetworkSettings().getProxyHost());
            networkProperties.put("proxy.port", settings.getNetworkSettings().getProxyPort());
            networkProperties.put("proxy.username", settings.getNetworkSettings().getProxyUsername());
            networkProperties.put("proxy.password", settings.getNetworkSettings().getProxyPassword());
        }
        else
        {
            networkProperties.put("proxy.type", "");
            networkProperties.put("proxy.host", "");
            networkProperties.put("proxy.port", "");
            networkProperties.put("proxy.username", "");
            networkProperties.put("proxy.password", "");
        }
        String protocol = settings.getNetworkSettings().getProtocol();
        String hostUrl = settings.getNetworkSettings().getHostUrl();
        String username = settings.getNetworkSettings().getUsername();
        String password = settings.getNetworkSettings().getPassword();
        networkProperties.put("network.protocol", protocol);
        networkProperties.put("host.url", hostUrl);
        // the password is only passed on over https
        if (protocol.equals("https"))
        {
            networkProperties.put("auth.username", username);
            networkProperties.put("auth.password", password);
        }
        else
        {
            networkProperties.put("auth.username", username);
            networkProperties.put("auth.password", "");
        }
        logger.debug("ANT Network Properties:");
        // The logged line leaves out both passwords.
        logger.debug("Protocol:" + protocol + " URL:" + hostUrl + " Username:" + username);
    }

    public void refreshNetworkProperties()
    {
        // Re-reads the network settings so a changed proxy or host takes effect on the next check
        // or download without rebuilding the runners. It needs setupAnts to have created them.
        setNetworkProperties();
        checkUpdateAnt.setProperties(networkProperties, true);
        downloadAnt.setProperties(networkProperties, true);
        updateAnt.setProperties(networkProperties, true);
    }

    public void checkUpdate()
    {
        // Network settings are re-read first, so the fetch uses the current proxy and host.
        refreshNetworkProperties();
        String currentVersion = settings.getVersion();
        String productName = settings.getProduct().getName();
        String accessKey = ConfigKeys.KEY_DATA;
        // The product name, configured version and client id go to the script; clientId is null
        // unless setClientId has run.
        checkUpdateAnt.checkUpdate(productName, currentVersion, clientId, accessKey);
        restorePending = false;
    }

    public void loadIndex()
    {
        String indexFileName = settings.getUpdateSettings().getIndexFileName();
        File workDir = settings.getUpdateSettings().getWorkDir();
        File indexFile = new File(workDir, indexFileName);
        // Parses the index file by name from the work directory. findAuaUpdate relies on this
        // call, or on findMatchedUpdate, having loaded it.
        autoUpdateIndex.load(indexFile.getAbsolutePath());
    }

    public void checkMatchedUpdate() throws Exception
    {
        // version.txt is re-read first, so matching starts from the version now installed. A
        // missing index file surfaces from findMatchedUpdate as FileNotFoundException to the
        // caller.
        readVersion();
        logger.debug("Check for matched update");
        if (findMatchedUpdate())
        {
            logger.debug("Matched update is found");
            dumpUpdateAvailableMessage();
            // A match only marks the download as needed; the download itself is left to update or
            // to a manual download job.
            downloadRequired = true;
            logger.debug("Update Available Message is dumped");
        }
        else
        {
            logger.debug("NO matched update is found");
        }
    }

    public synchronized boolean update() throws RollbackFailedException, UpdateFailedException
    {
        // Runs under the object lock and first joins any live manual thread, so a scheduled update
        // never overlaps a manual job or a concurrent upgrade or downgrade call.
        waitForManualJobs();
        try
        {
            // jobRunning blocks new manual downloads and installs until the finally block below
            // clears it.
            jobRunning = true;
            logger.debug("Update is found, try to Update with AntKeeper");
            // A forced shutdown is remembered in forceShutdown so isCleanForInstall passes it to
            // the shutdown script.
            if (matchedUpdate.getDownloadInfo().isForceShutdown())
                forceShutdown = true;
            settings.getUpdateSettings().getDirectory();
            settings.getUpdateSettings().getWorkDir();
            new File(settings.getUpdateSettings().getWorkDir(), "builds");
            String protocol = settings.getNetworkSettings().getProtocol();
            String[] urlPaths = matchedUpdate.getDownloadInfo().getUrls();
            String[] urls = new String[urlPaths.length];
            for (int i = 0; i < urlPaths.length; i++)
                urls[i] = protocol + "://" + settings.getNetworkSettings().getHostUrl() + urlPaths[i];
            String currentVersion = settings.getVersion();
            // latestVersion is the newest version in history, which may be ahead of the configured
            // version; install brings the product up to it before applying the new patch.
            String latestVersion = history.getLatestVersion();
            String newVersion = matchedUpdate.getVersion(true);
            String productName = settings.getProduct().getName();
            String accessKey = ConfigKeys.KEY_DATA;
            for (int i = 0; i < urls.length; i++)
                logger.info("Matched Update available, url [" + (i + 1) + "]: " + urls[i]);

            boolean autoDownload = settings.getUpdateSettings().isAutoDownload();
            // Without auto-download, a pending download stops here after the client is told. If
            // downloadRequired is already false, for example after a manual download, the code
            // falls through and treats the patch as ready.
            if (!autoDownload && downloadRequired)
            {
                downloadRequired = true;
                logger.info("New Update available, but not downloaded since auto-download is not enabled");
                try
                {
                    dumpUpdateAvailableMessage();
                    logger.debug("Update Available Message has been dumped to client side");
                    return true;
                }
                catch (IOException e)
                {
                    logger.debug("Failed to dump Update Available Message, reason: " + e.getMessage());
                    return true;
                }
            }
            if (autoDownload)
            {
                // Each path is downloaded in index order under the new version. Any failure leaves
                // downloadRequired as it was, since the flag is only cleared after the loop.
                downloadAnt.prepareDownload(newVersion);
                for (int i = 0; i < urlPaths.length; i++)
                {
                    downloadAnt.download(newVersion, urlPaths[i], productName, currentVersion, clientId, accessKey);
                    logger.info("File is downloaded from URL [" + (i + 1) + "]: " + urls[i]);
                }
                restorePending = false;
                downloadRequired = false;
            }
            logger.info("Update patch file is ready");
            // installRequired marks the patch as waiting; it stays true unless an automatic
            // install succeeds.
            installRequired = true;
            if (settings.getUpdateSettings().isAutoInstall())
            {
                // After a successful install every status flag is cleared and checkMatchedUpdate
                // runs again, so a further newer entry in the same index is found straight away.
                if (install(currentVersion, latestVersion, newVersion))
                {
                    dumpUpdateSuccessMessage();
                    updateFound = false;
                    forceShutdown = false;
                    downloadRequired = false;
                    installRequired = false;
                    checkMatchedUpdate();
                    logger.info("Updated from version " + currentVersion + " to " + newVersion + " successfully");
                    return true;
                }
                logger.info("Failed to update from version " + currentVersion + " to " + newVersion);
                return false;
            }
            // Without auto-install the client is told, and the method still returns true because
            // the download part succeeded; a failed message write is only logged.
            installRequired = true;
            logger.info("New Update available, but not installed since auto-install not enabled");
            try
            {
                dumpUpdateAvailableMessage();
                logger.debug("Update Available Message has been dumped to client side");
            }
            catch (IOException e)
            {
                logger.debug("Failed to dump Update Available Message, reason: " + e.getMessage());
            }
            return true;
        }
        catch (FileNotFoundException e)
        {
            // The checked failures caught here return false, leaving the next cycle to try again.
            // Null-project, null-property and any other exceptions escalate as
            // UpdateFailedException.
            logger.error("File not found for: " + e.getMessage());
            logger.error("Failed and skipped update");
            return false;
        }
        catch (RemoteDataMissingException e)
        {
            logger.error("RemoteDataMissingException: " + e.getMessage());
            // Missing remote data puts the update back into the needs-download state.
            downloadRequired = true;
            restorePending = true;
            return false;
        }
        catch (FileEngagedException e)
        {
            logger.error("FileEngagedException: " + e);
            // A locked file triggers a rollback to lastVersion; a rollback that fails escapes as
            // RollbackFailedException.
            handleFileEngaged(e);
            return false;
        }
        catch (IOException e)
        {
            logger.error("IOException during update: " + e);
            return false;
        }
        catch (ExecutionFailedException e)
        {
            logger.error("ExecuritonFailedException during update: " + e);
            return false;
        }
        catch (NullProjectException e)
        {
            logger.fatal("AntRunner Child has null project, detail: " + e.getMessage());
            throw new UpdateFailedException(e.getMessage());
        }
        catch (NullPropertyException e)
        {
            logger.fatal("AntRunner Child has null property, detail: " + e.getMessage());
            throw new UpdateFailedException(e.getMessage());
        }
        catch (Exception e)
        {
            logger.fatal(e.getMessage());
            throw new UpdateFailedException("Failed update, reason: " + e.getMessage());
        }
        finally
        {
            // Cleared on every exit path, including thrown exceptions, so manual jobs are not
            // locked out after a failure.
            jobRunning = false;
        }
    }

    public boolean install(String currentVersion, String latestVersion, String newVersion) throws Exception
    {
        // isCleanForInstall runs the shutdown script, so the product is stopped before any file
        // changes. If it cannot be stopped, nothing is touched and false is returned.
        if (isCleanForInstall())
        {
            logger.info("Clean for Installation");
            logger.debug("Check if current version is the latest version in history");
            // Versions already in history but not yet active are installed first. For example,
            // current 1.1 with history latest 1.3 steps 1.1→1.2→1.3 before the new 1.4 goes on
            // top.
            if (!history.isLatestVersion(currentVersion))
            {
                upgradeVersions(currentVersion, latestVersion);
                logger.debug("Upgraded to latest version in history: " + latestVersion);
            }
            else
            {
                logger.debug("Current version is the latest version in history");
            }
            logger.debug("Write current updating state to restore file ");
            try
            {
                // The restore file records the step latestVersion→newVersion before any file
                // changes. A failure to write it is raised as FileEngagedException, which leads
                // update to roll back.
                writeRestoreFile(latestVersion, newVersion);
                logger.debug("Current updating state exported to restore file ");
            }
            catch (IOException e)
            {
                logger.debug("Failed to create restore file for update from " + latestVersion + " to " + newVersion);
                throw new FileEngagedException("Error occurs during creating restore file: " + e.getMessage());
            }
            // lastVersion is set just before the script runs, so handleFileEngaged writes back the
            // version that was active before this patch.
            lastVersion = latestVersion;
            logger.debug("Start ANT installation script");
            installAnt.run(latestVersion, newVersion, antProperties);
            logger.debug("Completed ANT installation script");
            // version.txt, history and the in-memory version are updated only after the script
            // completes. The restore file is deleted after them, so it is still present if any of
            // these steps throw.
            writeVersion(newVersion);
            logger.debug("Version File (version.txt) updated with latest version no: " + newVersion);
            updateHistory("history.xml");
            logger.debug("History File (history.xml) updated with latest version no: " + newVersion);
            settings.reloadVersion();
            deleteRestoreFile();
            clearMessage();
            try
            {
                logger.debug("Try to fetch any updated ANT build file");
                // The patch may have replaced build scripts, so the runners are rebuilt; a failure
                // is logged and does not undo the install.
                setupAnts();
                logger.debug("Fetching ANT build file completed");
            }
            catch (Exception e)
            {
                logger.debug("Failed to use new ANT build files, reason: " + e.getMessage());
            }
            try
            {
                logger.debug("New Patch Installation completed, now try to run ANT Startup Script");
                // A failed startup is only logged, and the install is still reported as
                // successful.
                startupAnt.run();
                logger.debug("ANT Startup Script completed");
            }
            catch (Exception e)
            {
                logger.info("Failed to startup during installing patch (version:" + newVersion + ")");
            }
            logger.info("Install completed");
            return true;
        }
        String productName = settings.getProduct().getName();
        logger.info("It is not clean to install " + productName + " during this session, wait for next update cycle.");
        return false;
    }

    private boolean findMatchedUpdate() throws Exception
    {
        String indexFileName = settings.getUpdateSettings().getIndexFileName();
        File workDir = settings.getUpdateSettings().getWorkDir();
        File indexFile = new File(workDir, indexFileName);
        // A missing index file is thrown to the caller rather than treated as "no update".
        if (!indexFile.exists())
            throw new FileNotFoundException("Index file " + indexFileName + " not found in " + workDir.getAbsolutePath());
        logger.debug("Extracting content from index file " + indexFileName);
        autoUpdateIndex.load(indexFile.getAbsolutePath());
        if (autoUpdateIndex.isModified())
            logger.debug("Remote Index File is modified, checking new update");
        else
            logger.debug("Remote Index File is NOT modified, check if compatible version exist in local file");
        ArrayList entries = autoUpdateIndex.getEntries();
        logger.debug("From this index file, checking each <AutoUpdate> tag (total: " + entries.size() + ")");
        boolean found = false;
        HashMap matches = new HashMap();
        logger.debug("Check if the current version is the latest in history");
        // Matching starts from the newest version in history when the configured version lags
        // behind it. For example, configured 1.1 with history latest 1.3 matches entries against
        // 1.3.
        String baseVersion = settings.getVersion();
        if (!history.isLatestVersion(settings.getVersion()))
            baseVersion = history.getLatestVersion();
        logger.debug("Check from the index file for all matched update, total no. of update tag: "
                + String.valueOf(entries.size()));
        // The scan stops at the first entry that matches product, base version, channel and
        // platform and is newer than the base. Index order therefore decides which update wins,
        // and the map holds at most one entry.
        for (int i = 0; i < entries.size(); i++)
        {
            logger.debug("Get AutoUpdateInfo no. " + i);
            AutoUpdateEntry entry = (AutoUpdateEntry) entries.get(i);
            if (entry.matches(settings.getProduct().getName(), baseVersion, settings.getNetworkSettings().getChannel(), settings.getProduct().getPlatform()))
            {
                VersionNumber base = new VersionNumber(baseVersion);
                if (new VersionNumber(entry.getVersion(true)).isNewerThan(base))
                {
                    matches.put(entry.getVersion(true), entry);
                    found = true;
                    break;
                }
            }
        }
        if (found)
        {
            // When found is true the map holds exactly one entry, and the iterator returns its
            // key.
            Iterator iterator = matches.keySet().iterator();
            String key = "";
            if (matches.size() >= 1)
                key = (String) iterator.next();
            matchedUpdate = (AutoUpdateEntry) matches.get(key);
            logger.debug("Matched update patch is found, version: " + matchedUpdate.getVersion(true));
            String[] urlPaths = matchedUpdate.getDownloadInfo().getUrls();
            for (int i = 0; i < urlPaths.length; i++)
                logger.debug("data URL [" + (i + 1) + "]: " + urlPaths[i]);
            // A version already in history counts as installed, so updateFound stays false even
            // though matchedUpdate now points at that entry.
            if (history.hasVersion(matchedUpdate.getVersion(true)))
            {
                logger.debug("Version no. " + matchedUpdate.getVersion(true) + " already exists in history, skip this update");
                updateFound = false;
            }
            else
            {
                updateFound = true;
            }
        }
        else
        {
            logger.debug("Update is not found");
            updateFound = false;
        }
        return updateFound;
    }

    /**
     * Roll back after a file engaged failure, restore the previous version and start up again.
     */
    private void handleFileEngaged(Exception cause) throws RollbackFailedException
    {
        try
        {
            logger.error("File Engaged Situation, reason: " + cause.getMessage());
            logger.error("Try to Rollback");
            rollbackAnt.run();
            deleteRestoreFile();
            logger.info("Rollback completed");
        }
        catch (RollbackFailedException e)
        {
            // If the rollback itself fails, the client gets a server-corrupted message before the
            // exception is rethrown, and version.txt is left unchanged.
            try
            {
                dumpServerCorruptedMessage(e.getMessage());
            }
            catch (IOException e1)
            {
                logger.error("Unable to dump server corrupted message");
            }
            throw new RollbackFailedException("Rollback job Failed! The AutoUpdateServer is now UnClean for update. Message: " + e);
        }
        try
        {
            // version.txt is set back to lastVersion only after a successful rollback, and
            // settings then reload it.
            writeVersion(lastVersion);
            settings.reloadVersion();
        }
        catch (IOException e)
        {
            logger.error("Unable to export current version " + lastVersion + " to version file");
            throw new RollbackFailedException("Unable to export current version " + lastVersion + " to version file");
        }
        try
        {
            logger.error("Now try to Startup Again");
            // A failed restart is logged and not rethrown, so callers still just return false.
            startupAnt.run();
            logger.error("Startup Successfully");
        }
        catch (Exception e)
        {
            logger.error("Failed to Startup, reason:");
            logger.error(e.getMessage());
        }
    }

    public boolean processAuaUpdate(String auaVersion)
    {
        // Handles the agent's own update. The product name gets an aua prefix here and in
        // findAuaUpdate, so only index entries for the agent match.
        logger.debug("Check and Process update for AutoUpdateAgent, version " + auaVersion);
        if (findAuaUpdate(auaVersion))
        {
            logger.info("Update Found for AutoUpdateAgent, version " + auaVersion);
            refreshNetworkProperties();
            String[] urlPaths = auaUpdate.getDownloadInfo().getUrls();
            String newVersion = auaUpdate.getVersion(true);
            String accessKey = ConfigKeys.KEY_DATA;
            String productName = "aua" + settings.getProduct().getName();
            // The update runner is reset first; each URL path is then downloaded in index order
            // with the directory properties, and run is called with the new version.
            updateAnt.reset();
            for (int i = 0; i < urlPaths.length; i++)
                updateAnt.download(newVersion, urlPaths[i], antProperties, productName, clientId, accessKey);
            logger.debug("Downloaded patch of version " + newVersion);
            // The method returns true as soon as run returns.
            updateAnt.run(newVersion);
            logger.debug("Spawned process to handle");
            return true;
        }
        logger.info("Update Not Found for AutoUpdateAgent, version " + auaVersion);
        return false;
    }

    private boolean findAuaUpdate(String auaVersion)
    {
        // Uses whichever index was loaded last, so loadIndex or checkMatchedUpdate must run first.
        // Unlike findMatchedUpdate, it does not consult history, so an agent version is never
        // skipped as already installed.
        ArrayList entries = autoUpdateIndex.getEntries();
        boolean found = false;
        HashMap matches = new HashMap();
        logger.debug("Check with " + entries.size() + " tags in the index.xml for AutoUpdateAgent version " + auaVersion);
        for (int i = 0; i < entries.size(); i++)
        {
            AutoUpdateEntry entry = (AutoUpdateEntry) entries.get(i);
            String productName = "aua" + settings.getProduct().getName();
            String baseVersion = auaVersion;
            String channel = settings.getNetworkSettings().getChannel();
            String platform = settings.getProduct().getPlatform();
            logger.debug("Checking with " + entry.getCriteria().toString());
            // As in findMatchedUpdate, the first matching entry newer than auaVersion ends the
            // scan.
            if (entry.matches(productName, baseVersion, channel, platform))
            {
                VersionNumber base = new VersionNumber(baseVersion);
                if (new VersionNumber(entry.getVersion(true)).isNewerThan(base))
                {
                    matches.put(entry.getVersion(true), entry);
                    found = true;
                    break;
                }
            }
        }
        if (found)
        {
            logger.debug("Aua Update Found");
            Iterator iterator = matches.keySet().iterator();
            String key = "";
            if (matches.size() >= 1)
                key = (String) iterator.next();
            auaUpdate = (AutoUpdateEntry) matches.get(key);
            logger.debug("Matched update patch is found, version: " + auaUpdate.getVersion(true));
            String[] urlPaths = auaUpdate.getDownloadInfo().getUrls();
            for (int i = 0; i < urlPaths.length; i++)
                logger.debug("data URL [" + (i + 1) + "]: " + urlPaths[i]);
            return true;
        }
        logger.debug("Aua Update Not Found");
        return false;
    }

    public synchronized boolean upgrade(String targetVersion) throws RollbackFailedException, VersionFileException, UpgradeFailedException
    {
        logger.debug("Check if version is upgradable");
        try
        {
            // Only versions recorded in history can be reached, as isUpgradable checks, and the
            // shutdown script must succeed before any step runs.
            if (isUpgradable(targetVersion))
            {
                String currentVersion = settings.getVersion();
                String newVersion = targetVersion;
                logger.debug("Confirmed upgradable from " + currentVersion + " to " + newVersion);
                if (isCleanForInstall())
                {
                    // Steps through each recorded next version, then writes version.txt and
                    // reloads the in-memory version. For example, 1.1 to 1.3 runs the installs
                    // 1.1→1.2 and 1.2→1.3.
                    upgradeVersions(currentVersion, newVersion);
                    writeVersion(newVersion);
                    settings.reloadVersion();
                    logger.info("Upgrade Action finished successfully, current version is " + settings.getVersion());
                    return true;
                }
                String productName = settings.getProduct().getName();
                logger.info("Unable to shutdown " + productName);
                return false;
            }
            logger.info("From history file, it is NOT upgradable to " + targetVersion);
            return false;
        }
        catch (NullProjectException e)
        {
            logger.fatal("AntRunner Child has null project, detail: " + e.getMessage());
            // Script setup faults are logged and answered with false instead of being thrown.
            return false;
        }
        catch (NullPropertyException e)
        {
            logger.fatal("AntRunner Child has null property, detail: " + e.getMessage());
            return false;
        }
        catch (FileEngagedException e)
        {
            logger.error("File engaged: " + e.getMessage());
            handleFileEngaged(e);
            return false;
        }
        catch (IOException e)
        {
            // An IOException is reported as VersionFileException, asking that the target version
            // be put into version.txt.
            throw new VersionFileException(new StringBuilder().append("Please set version no ").append(targetVersion).append(" to version file ")
                    .append("version.txt").toString());
        }
        catch (Exception e)
        {
            logger.error(e.getMessage());
            throw new UpgradeFailedException("Failed upgrade, reason: " + e.getMessage());
        }
    }

    public synchronized boolean isUpgradable(String targetVersion)
    {
        String currentVersion = settings.getVersion();
        // Example with original 1.0 and update versions 1.1, 1.2 and 1.3, current 1.1. Target 1.3
        // gives true, 1.0 gives false as the original, 1.1 gives false as not newer, and 2.0 gives
        // false as unknown. With current 1.3, every target gives false.
        if (history.isLatestVersion(currentVersion))
        {
            logger.debug("Current Version: " + currentVersion + " is the latest version, hence not upgradable");
            return false;
        }
        if (history.isOriginalVersion(targetVersion))
        {
            logger.debug("Given Version: " + targetVersion + " is the original version, hence not upgradable");
            return false;
        }
        if (history.isUpdateVersion(targetVersion))
        {
            logger.debug("Given Version: " + targetVersion + " is in the update versions list");
            VersionNumber current = new VersionNumber(settings.getVersion());
            if (new VersionNumber(targetVersion).isNewerThan(current))
            {
                logger.debug("Given Version: " + targetVersion + " is a successive version of " + currentVersion + ", hence upgradable");
                return true;
            }
            logger.debug("Given Version: " + targetVersion + " is a previous version of " + currentVersion + ", hence NOT upgradable");
            return false;
        }
        logger.debug("Given Version: " + targetVersion + " does not exist in update versions list");
        return false;
    }

    /**
     * Install each successive version recorded in the history until the target version is reached.
     */
    private synchronized void upgradeVersions(String fromVersion, String toVersion) throws Exception
    {
        // lastVersion is set to the starting version, so a file-engaged failure partway through
        // rolls back to it.
        lastVersion = fromVersion;
        HashMap entries = history.getVersionMap();
        String stepVersion = fromVersion;
        // Each step writes a restore file for that step alone, then runs the install script. The
        // do-while runs at least one step; callers only pass a toVersion that lies after
        // fromVersion in history. Every version walked must have an entry in the map.
        do
        {
            String nextVersion = ((HistoryEntry) entries.get(stepVersion)).getNextVersion();
            try
            {
                writeRestoreFile(stepVersion, nextVersion);
            }
            catch (IOException e)
            {
                logger.debug("Failed to create restore file for upgrade from " + stepVersion + " to " + nextVersion);
                throw new FileEngagedException("Error occurs during creating restore file: " + e.getMessage());
            }
            installAnt.run(stepVersion, nextVersion, antProperties);
            logger.debug("Upgraded from " + stepVersion + " to " + nextVersion);
            stepVersion = nextVersion;
        }
        while (!stepVersion.equals(toVersion));
        logger.debug("Upgrade successfully from " + fromVersion + " to " + toVersion);
        // The restore file is cleared only after the last step. If a step throws, the file for
        // that step remains.
        deleteRestoreFile();
    }

    public synchronized boolean downgrade(String targetVersion) throws RollbackFailedException, VersionFileException, DowngradeFailedException
    {
        logger.debug("Check if version is downgradable");
        try
        {
            // Only versions below the current one in history, or the original version, can be
            // reached. The shutdown script must succeed before any step runs.
            if (isDowngradable(targetVersion))
            {
                String newVersion = targetVersion;
                String currentVersion = settings.getVersion();
                logger.debug("Confirmed downgradable from " + currentVersion + " to " + newVersion);
                if (isCleanForInstall())
                {
                    // Walks back through each recorded previous version. For example, 1.3 to 1.1
                    // runs the uninstalls 1.3→1.2 and 1.2→1.1, then writes version.txt and
                    // reloads.
                    downgradeVersions(currentVersion, newVersion);
                    writeVersion(newVersion);
                    settings.reloadVersion();
                    logger.info("Downgrade Action finished successfully, current version is " + settings.getVersion());
                    return true;
                }
                String productName = settings.getProduct().getName();
                logger.info("Unable to shutdown " + productName);
                return false;
            }
            logger.info("From history file, it is NOT downgradable to " + targetVersion);
            return false;
        }
        catch (NullProjectException e)
        {
            logger.fatal("AntRunner Child has null project, detail: " + e.getMessage());
            // Script setup faults are logged and answered with false, as in upgrade.
            return false;
        }
        catch (NullPropertyException e)
        {
            logger.fatal("AntRunner Child has null property, detail: " + e.getMessage());
            return false;
        }
        catch (FileEngagedException e)
        {
            logger.error("File engaged: " + e.getMessage());
            handleFileEngaged(e);
            return false;
        }
        catch (IOException e)
        {
            logger.warn(new StringBuilder().append("IOException raised when writing current version ").append(targetVersion)
                    .append(" to version file ").append("version.txt").toString());
            // A version-file write problem is logged as a warning and reported as
            // VersionFileException, asking that the target version be put into version.txt.
            throw new VersionFileException(new StringBuilder().append("Please set version no ").append(targetVersion).append(" to version file ")
                    .append("version.txt").toString());
        }
        catch (Exception e)
        {
            logger.error(e.getMessage());
            throw new DowngradeFailedException("Failed downgrade, reason: " + e.getMessage());
        }
    }

    public synchronized boolean isDowngradable(String targetVersion)
    {
        String currentVersion = settings.getVersion();
        // Nothing lies below the original version, so no target is accepted from it.
        if (history.isOriginalVersion(currentVersion))
        {
            logger.debug("Current Version: " + currentVersion + " is the original version, hence not downgradable");
            return false;
        }
        // Once the current version is not the original, the original version is accepted as a
        // target without any order check.
        if (history.isOriginalVersion(targetVersion))
        {
            logger.debug("Given Version: " + targetVersion + " is the original version");
            return true;
        }
        // Example with original 1.0 and update versions 1.1, 1.2 and 1.3, current 1.3. Target 1.1
        // gives true as older, 1.3 gives false, and an unknown 0.9 gives false.
        if (history.isUpdateVersion(targetVersion))
        {
            logger.debug("Given Version: " + targetVersion + " is in the update versions list");
            VersionNumber current = new VersionNumber(currentVersion);
            if (new VersionNumber(targetVersion).isOlderThan(current))
            {
                logger.debug("Given Version: " + targetVersion + " is a previous version of " + currentVersion + ", hence downgradable");
                return true;
            }
            logger.debug("Given Version: " + targetVersion + " is a successive version of " + currentVersion + ", hence NOT downgradable");
            return false;
        }
        logger.debug("Given Version: " + targetVersion + " does not exist in update versions list");
        return false;
    }

    /**
     * Uninstall each version recorded in the history back to the target version.
     */
    private synchronized void downgradeVersions(String fromVersion, String toVersion) throws Exception
    {
        // lastVersion is set to the starting version, so a file-engaged failure partway through
        // rolls back to it.
        lastVersion = fromVersion;
        HashMap entries = history.getVersionMap();
        String stepVersion = fromVersion;
        // Each step records a restore file, then runs the uninstall script toward the previous
        // version. Callers only pass a toVersion that lies before fromVersion in history, and
        // every version walked must have an entry in the map.
        do
        {
            String previousVersion = ((HistoryEntry) entries.get(stepVersion)).getPreviousVersion();
            try
            {
                writeRestoreFile(stepVersion, previousVersion);
            }
            catch (IOException e)
            {
                logger.debug("Failed to create restore file for downgrade from " + stepVersion + " to " + previousVersion);
                throw new FileEngagedException("Error occurs during creating restore file: " + e.getMessage());
            }
            uninstallAnt.run(stepVersion, previousVersion, antProperties);
            logger.debug("Downgraded from " + stepVersion + " to " + previousVersion);
            stepVersion = previousVersion;
        }
        while (!stepVersion.equals(toVersion));
        logger.debug("Downgrade successfully from " + fromVersion + " to " + toVersion);
        // The restore file is cleared only after the last step; a failing step leaves its file in
        // place.
        deleteRestoreFile();
    }

    public void recoverCorruption(VersionNumber fromVersion, VersionNumber toVersion) throws Exception
    {
        logger.debug("AntKeeper started corruption recovery job");
        File workDir = settings.getUpdateSettings().getWorkDir();
        File versionDir = new File(workDir, fromVersion.getVersionString());
        File sourceDir;
        // The backup folder is chosen by the direction of the interrupted step. If toVersion is
        // newer, files come from <work>/<fromVersion>/downgrade, otherwise from
        // <work>/<fromVersion>/upgrade. For example, a step 1.2→1.3 restores from 1.2/downgrade.
        // This needs the directory properties from setupAnts.
        if (toVersion.isNewerThan(fromVersion))
            sourceDir = new File(versionDir, (String) antProperties.get("dir.downgrade"));
        else
            sourceDir = new File(versionDir, (String) antProperties.get("dir.upgrade"));
        logger.debug("Recovery files source from " + sourceDir.getAbsolutePath());
        rollbackAnt.restore(sourceDir);
        rollbackAnt.run();
        logger.debug("File relocation finished");
        // After the files are moved back, version.txt names fromVersion, the restore file is
        // cleared and the settings reload the version.
        writeVersion(fromVersion.getVersionString());
        deleteRestoreFile();
        settings.reloadVersion();
        logger.debug("Recovery job finished");
    }

    private boolean isCleanForInstall()
    {
        logger.debug("Check if system is clean for install");
        try
        {
            // stop is called before the properties and the force flag are set and the script runs.
            // A failure to set the properties is ignored.
            shutdownAnt.stop();
            try
            {
                shutdownAnt.setProperties(antProperties, true);
            }
            catch (Exception e)
            {
                // properties are optional for the shutdown script
            }
            shutdownAnt.setForce(forceShutdown);
            shutdownAnt.run();
            logger.debug("System is checked clean for install");
            return true;
        }
        catch (VersionFileException e)
        {
            // Only VersionFileException means "not clean"; anything else that escapes is unchecked
            // and reaches the caller.
            logger.debug("AntShutdown throw Exception during shutdown: " + e);
            logger.error("It is found NOT clean for update, reason: " + e);
            return false;
        }
    }

    private synchronized void readVersion()
    {
        try
        {
            // Both errors are only logged, so a missing or unreadable version.txt does not stop
            // the match check that follows.
            settings.loadVersion("version.txt");
            logger.debug("Current Version retrieved: " + settings.getVersion());
        }
        catch (FileNotFoundException e)
        {
            logger.error("version.txt does not exist");
            return;
        }
        catch (IOException e)
        {
            logger.error("Error occurs when reading version.txt");
        }
    }

    private synchronized void writeVersion(String newVersion) throws IOException
    {
        File homeDir = settings.getUpdateSettings().getDirectory();
        // Overwrites version.txt in the product home directory with the bare version string. The
        // writer is closed even if the write fails.
        FileWriter writer = new FileWriter(new File(homeDir, "version.txt"));
        try
        {
            writer.write(newVersion);
            logger.debug(new StringBuilder().append("Exported ").append(newVersion).append(" to ").append("version.txt")
                    .toString());
        }
        finally
        {
            writer.close();
        }
    }

    private synchronized void updateHistory(String fileName)
    {
        File workDir = settings.getUpdateSettings().getWorkDir();
        // The entry is built from matchedUpdate, so it records the update chosen by
        // findMatchedUpdate, stamped with the current time.
        HistoryEntry entry = new HistoryEntry(matchedUpdate.getVersionInfo());
        entry.setDescription(matchedUpdate.getDescription());
        entry.setDate(TimeUtil.now());
        history.addEntry(entry);
        File historyFile = new File(workDir, fileName);
        try
        {
            history.save(historyFile.getAbsolutePath());
        }
        catch (HistoryLoadException e)
        {
            // If saving fails, a history for the product is exported under the name history.xml
            // with the new version.
            History.export(settings.getProduct().getName(), entry.getVersion(true), "history.xml");
        }
    }

    private synchronized void writeRestoreFile(String fromVersion, String toVersion) throws IOException
    {
        // Records one from→to step in the work directory. install, upgradeVersions and
        // downgradeVersions write one before running a script, and deleteRestoreFile clears it
        // after success, so its presence marks an unfinished step.
        RestoreFile restoreFile = new RestoreFile(settings.getUpdateSettings().getWorkDir());
        RestoreState state = new RestoreState();
        state.setFromVersion(fromVersion);
        state.setToVersion(toVersion);
        restoreFile.setState(state);
        restoreFile.save();
    }

    private synchronized void deleteRestoreFile()
    {
        new RestoreFile(settings.getUpdateSettings().getWorkDir()).clear();
    }

    public void dumpUpdateAvailableMessage() throws IOException
    {
        MessageDispatcher messageFile = new MessageDispatcher(settings.getUpdateSettings().getWorkDir());
        // A copy of matchedUpdate with only its product, version, title, message and single
        // download info is written for the client. This needs findMatchedUpdate to have set
        // matchedUpdate.
        AutoUpdateEntry entry = new AutoUpdateEntry(matchedUpdate.getProduct(), matchedUpdate.getVersion(true));
        entry.setTitle(matchedUpdate.getTitle());
        entry.setMessage(matchedUpdate.getMessage());
        ArrayList dataList = new ArrayList();
        dataList.add(matchedUpdate.getDownloadInfo());
        entry.setDownloadInfoList(dataList);
        messageFile.writeUpdateInfo(entry);
    }

    public void dumpServerCorruptedMessage(String reason) throws IOException
    {
        new MessageDispatcher(settings.getUpdateSettings().getWorkDir()).writeMessage(MessageFactory.createErrorMessage("AUA_MESSAGE_MSG_SERVER_CORRUPTED_HEADING", reason));
    }

    public void dumpUpdateSuccessMessage() throws IOException
    {
        // The message carries settings.getVersion(), so it reports the new version only when
        // called after the version reload, as update does after install.
        new MessageDispatcher(settings.getUpdateSettings().getWorkDir()).writeMessage(MessageFactory.createInfoMessage("AUA_MESSAGE_MSG_UPDATE_SUCCESS_HEADING", settings.getVersion()));
    }

    public boolean clearMessage()
    {
        // Returns whatever the dispatcher's acknowledge reports; isUpdateFound ignores the result.
        return new MessageDispatcher(settings.getUpdateSettings().getWorkDir()).acknowledge();
    }

    private void waitForManualJobs()
    {
        // Joins each live manual thread in turn. An interrupted join is logged and the remaining
        // threads are still checked, so update can then proceed while an interrupted job is still
        // alive.
        try
        {
            if ((manualDownloadThread != null) && (manualDownloadThread.isAlive()))
                manualDownloadThread.join();
        }
        catch (InterruptedException e)
        {
            logger.debug("Thread for ManualDownload is interrupted during releasing thread resource");
        }
        try
        {
            if ((manualInstallThread != null) && (manualInstallThread.isAlive()))
                manualInstallThread.join();
        }
        catch (InterruptedException e)
        {
            logger.debug("Thread for ManualInstall is interrupted during releasing thread resource");
        }
        try
        {
            if ((manualUpgradeThread != null) && (manualUpgradeThread.isAlive()))
                manualUpgradeThread.join();
        }
        catch (InterruptedException e)
        {
            logger.debug("Thread for ManualUpgrade is interrupted during releasing thread resource");
        }
        try
        {
            if ((manualDowngradeThread != null) && (manualDowngradeThread.isAlive()))
                manualDowngradeThread.join();
        }
        catch (InterruptedException e)
        {
            logger.debug("Thread for ManualDowngrade is interrupted during releasing thread resource");
        }
    }

    public void setClientId(String clientId)
    {
        // Set this before checkUpdate, a download or a self-update for the scripts to receive an
        // id; otherwise they are passed null.
        this.clientId = clientId;
    }
    
}
