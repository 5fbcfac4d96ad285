package com.ixdaria.aua;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.log4j.Logger;

public class UpdateManager
{
	 Logger logger;

    private String fileSeparator = System.getProperty("file.separator");

    private CheckUpdateAnt checkUpdateAnt;
    DownloadAnt downloadAnt;
    private ShutdownAnt shutdownAnt;
    private InstallAnt installAnt;
    private UninstallAnt uninstallAnt;
    private StartupAnt startupAnt;
    private RollbackAnt rollbackAnt;
    private UpdateAnt updateAnt;

    private HashMap antProperties;
    private HashMap networkProperties;

    UpdateContext context;

    private IndexParser indexParser;

	 AutoUpdateInfo matchedUpdate;
	 private AutoUpdateInfo auaUpdate;

    private boolean reloadPending = true;

    boolean updateFound;
    boolean downloadPending;
    boolean installPending;
    boolean forceShutdown;
    boolean jobRunning;
    boolean downloadFlag;
    boolean installFlag;
    boolean upgradeFlag;
    boolean downgradeFlag;

    String lastMessage;
    String pendingVersion;

    private Thread manualDownloadThread;
    private Thread manualInstallThread;
    private Thread manualUpgradeThread;
    private Thread manualDowngradeThread;

    private Runnable downloadTask;
    private Runnable installTask;
    private Runnable upgradeTask;
    private Runnable downgradeTask;

    private ThreadGroup threadGroup;
    private boolean shuttingDown = false;

    private String previousVersion = "";
    
    String keyData;

    public UpdateManager(UpdateContext context, Logger logger)
    {
        this.context = context;
        this.logger = logger;

        // Initialize Memories
        updateFound = false;
        downloadPending = false;
        installPending = false;
        forceShutdown = false;
        jobRunning = false;
        downloadFlag = false;
        installFlag = false;
        upgradeFlag = false;
        downgradeFlag = false;
        pendingVersion = "";

        threadGroup = new ThreadGroup("[ThreadGroup][AntKeeper][Manual Jobs]");

        indexParser = new IndexParser();

        // Clear history file in the work directory since it is no longer used
        if (deleteLegacyHistory())
        {
            logger.debug("The file \"history.xml\" is removed as it is no longer be used.");
        }
    }
    
    private boolean deleteLegacyHistory()
    {
        File confPath = context.getSettings().getWorkDir();
        File f = new File(confPath, "history.xml");
        if (f.exists())
        {
            f.delete();
            return true;
        }
        return false;
    }

    /** For this class housekeeping */
    public void cleanUp()
    {
        logger.debug("Clean up AntKeeper");

        // flag out shutting down
        shuttingDown = true;

        // remove thread for ManualJob
        try
        {
            // remove thread for ManualDownload
            logger.debug("Check Manual Download thread");
            if (manualDownloadThread != null && manualDownloadThread.isAlive())
            {
                logger.debug("Manual Download thread is still alive, joined for its end");
                manualDownloadThread.join();
                logger.debug("Manual Download thread ended");
                manualDownloadThread = null;
            }
        }
        catch (InterruptedException ire)
        {
            logger.debug("Thread for ManualDownload is interrupted during releasing thread resource");
        }

        try
        {
            // remove thread for ManualInstall
            logger.debug("Check Manual Install thread");
            if (manualInstallThread != null && manualInstallThread.isAlive())
            {
                logger.debug("Manual Install thread is still alive, joined for its end");
                manualInstallThread.join();
                logger.debug("Manual Install thread ended");
                manualInstallThread = null;
            }
        }
        catch (InterruptedException ire)
        {
            logger.debug("Thread for ManualInstall is interrupted during releasing thread resource");
        }

        try
        {
        // remove thread for ManualUpgrade
        logger.debug("Check Manual Upgrade thread");
        if (manualUpgradeThread != null && manualUpgradeThread.isAlive())
        {
            logger.debug("Manual Upgrade thread is still alive, joined for its end");
            manualUpgradeThread.join();
            logger.debug("Manual Upgrade thread ended");
            manualUpgradeThread = null;
        }
        }
        catch (InterruptedException ire)
        {
            logger.debug("Thread for ManualUpgrade is interrupted during releasing thread resource");
        }

        try
        {
        // remove thread for ManualDowngrade
        logger.debug("Check Manual Downgrade thread");
        if (manualDowngradeThread != null && manualDowngradeThread.isAlive())
        {
            logger.debug("Manual Downgrade thread is still alive, joined for its end");
            manualDowngradeThread.join();
            logger.debug("Manual Downgrade thread ended");
            manualDowngradeThread = null;
        }
        }
        catch (InterruptedException ire)
        {
            logger.debug("Thread for ManualDowngrade is interrupted during releasing thread resource");
        }

        // reset all ant jobs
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

    /** Thread dependent state controllers */
    public void stopAll()
    {
        // flag out shutting down
        shuttingDown = true;

        // Interrupts every manual job thread, since all four are created in this group.
        threadGroup.interrupt();
    }
    
    public UpdateContext getContext()
    {
    	return context;
    }

    /** Getters */
    public boolean isJobRunning()
    {
        return jobRunning;
    }

    /**
     * Note: before calling checkUpdateFound(), loadIndex() and checkForUpdate() have to be called first, this function will indicate whether a matching upgrade can be
     * found
     */
    public boolean checkUpdateFound() throws IOException
    {
        // When no update is found, the pending-message check runs only for its I/O side effects;
        // its result is thrown away.
        if (!updateFound)
        {
            hasPendingMessage();
            return false;
        }

        return true;
    }

    public boolean isForceShutdown()
    {
        return forceShutdown;
    }

    public boolean isDownloadPending()
    {
        return downloadPending;
    }

    public boolean isInstallPending()
    {
        return installPending;
    }

    public boolean isManualDownloadRunning()
    {
        if (manualDownloadThread != null && manualDownloadThread.isAlive())
            return true;
        else
            return false;
    }

    public boolean isManualInstallRunning()
    {
        if (manualInstallThread != null && manualInstallThread.isAlive())
            return true;
        else
            return false;
    }

    public boolean isManualUpgradeRunning()
    {
        if (manualUpgradeThread != null && manualUpgradeThread.isAlive())
            return true;
        else
            return false;
    }

    public boolean isManualDowngradeRunning()
    {
        if (manualDowngradeThread != null && manualDowngradeThread.isAlive())
            return true;
        else
            return false;
    }

    public boolean isDownloadFlag()
    {
        return downloadFlag;
    }

    public boolean isInstallFlag()
    {
        return installFlag;
    }

    public boolean isUpgradeFlag()
    {
        return upgradeFlag;
    }

    public boolean isDowngradeFlag()
    {
        return downgradeFlag;
    }

    public String getPendingVersion()
    {
        return pendingVersion;
    }

    /**
     * Start a new thread for Download patch from remote server for the latest version
     *
     * @return true if the thread is started, false if the thread cannot be started because another manual job is currently running
     */
    public boolean startManualDownload()
    {
        logger.debug("Incoming request to start ManualDownload sequence");

        // A manual download is allowed only after checkForUpdate or a deferred auto-update has set
        // downloadPending, and only while no automatic update job runs.
        if (!downloadPending || jobRunning)
        {
            if (!downloadPending)
                logger.debug("Current setting does NOT required for download");
            if (jobRunning)
                logger.debug("Current setting shows job is running");

            return false;
        }

        // The inner isAlive check repeats the outer one; the message is always logged before false
        // is returned.
        if (manualDownloadThread != null && manualDownloadThread.isAlive())
        {
            if (manualDownloadThread.isAlive())
                logger.debug("Current setting shows ManualDownload is already running");

            return false;
        }

        // create the task
        downloadTask = new DownloadTask(this);

        // create the thread
        manualDownloadThread = new Thread(threadGroup, downloadTask);

        // start thread
        manualDownloadThread.setName("[ManualDownload]");
        manualDownloadThread.start();

        logger.info("ManualDownload sequence started");

        // indicate that the thread is started
        return true;
    }

    /**
     * Start a new thread for Install patch for the latest version
     *
     * @return true if the thread is started, false if the thread cannot be started because another manual job is currently running
     */
    public boolean startManualInstall()
    {
        logger.debug("Incoming request to start ManualInstall sequence");

        if (!installPending || jobRunning)
        {
            if (!installPending)
                logger.debug("Current setting does NOT required for installation");
            if (jobRunning)
                logger.debug("Current setting shows job is running");

            return false;
        }

        if (manualInstallThread != null && manualInstallThread.isAlive())
        {
            if (manualInstallThread.isAlive())
                logger.debug("Current setting shows ManualInstall is already running");

            return false;
        }

        // create the task
        installTask = new InstallTask(this);

        // create the thread
        manualInstallThread = new Thread(threadGroup, installTask);

        // start thread
        manualInstallThread.setName("[ManualInstall]");
        manualInstallThread.start();

        logger.info("ManualInstall sequence started");

        // indicate that the thread is started
        return true;
    }

    /**
     * Start a new thread for Upgrade to a particular version
     *
     * @param targetVersion
     *            target of the upgraded version
     *
     * @return true if the thread is started, false if the thread cannot be started because another manual job is currently running
     */
    public boolean startManualUpgrade(String targetVersion)
    {
        logger.debug("Incoming request to start ManualUpgrade sequence");

        // Upgrade and downgrade skip the pending checks; any target version may be requested, and
        // upgradeTo/downgradeTo decide whether it applies.
        if (jobRunning)
            return false;

        if (manualUpgradeThread != null && manualUpgradeThread.isAlive())
            return false;

        // create the task
        upgradeTask = new UpgradeTask(this, targetVersion);

        // create the thread
        manualUpgradeThread = new Thread(threadGroup, upgradeTask);

        // start thread
        manualUpgradeThread.setName("[ManualUpgrade]");
        manualUpgradeThread.start();

        logger.info("ManualUpgrade sequence started");

        // indicate that the thread is started
        return true;
    }

    /**
     * Start a new thread for Downgrade to a particular version
     *
     * @param targetVersion
     *            target of the downgraded version
     *
     * @return true if the thread is started, false if the thread cannot be started because another manual job is currently running
     */
    public boolean startManualDowngrade(String targetVersion)
    {
        logger.debug("Incoming request to start ManualDowngrade sequence");

        if (jobRunning)
            return false;

        if (manualDowngradeThread != null && manualDowngradeThread.isAlive())
            return false;

        // create the task
        downgradeTask = new DowngradeTask(this, targetVersion);

        // create the thread
        manualDowngradeThread = new Thread(threadGroup, downgradeTask);

        // start thread
        manualDowngradeThread.setName("[ManualDowngrade]");
        manualDowngradeThread.start();

        logger.info("ManualDowngrade sequence started");

        // indicate that the thread is started
        return true;
    }

    /**
     * Initialize UpdateManager jobs
     */
    public void initialize()
    {
        context.getSettings().getWorkDir();

        setupAnts();
    }

    /**
     * main method to initialize child tasks and only to be called once initialize() is called for the first time or in order to use a new
     * build files
     */
    public void setupAnts()
    {
        logger.debug("Setup ANTs");

        checkUpdateAnt = new CheckUpdateAnt(logger);
        downloadAnt = new DownloadAnt(logger);
        shutdownAnt = new ShutdownAnt(logger);
        installAnt = new InstallAnt(logger);
        uninstallAnt = new UninstallAnt(logger);
        startupAnt = new StartupAnt(logger);
        rollbackAnt = new RollbackAnt(logger);
        updateAnt = new UpdateAnt(logger);

        File dir_install = context.getSettings().getInstallDir().getAbsoluteFile();
        File dir_work = context.getSettings().getWorkDir().getAbsoluteFile();
        File dir_build = new File(context.getSettings().getWorkDir(), "builds").getAbsoluteFile();
        initAntProperties(dir_install, dir_work, dir_build);

        initNetworkProperties();

        File file_checkupdate = new File(dir_build, "aua-core-check-update.xml");
        checkUpdateAnt.init(file_checkupdate.getAbsolutePath(), dir_work.getAbsolutePath());
        checkUpdateAnt.setProperties(networkProperties, true);
        checkUpdateAnt.setProperties(antProperties, true);

        // Forwards index path and index name to checkUpdateAnt
        HashMap indexPro = new HashMap();
        String indexFilepath = context.getSettings().getIndexFilepath();
        String indexFilename = context.getSettings().getIndexFilename();

        indexPro.put("index.filepath", indexFilepath);
        indexPro.put("index.filename", indexFilename);
        checkUpdateAnt.setProperties(indexPro, true);

        logger.debug("Index Filepath is " + indexFilepath);
        logger.debug("Index Filename is " + indexFilename);

        File file_download = new File(dir_build, "aua-core-download.xml");
        downloadAnt.init(file_download.getAbsolutePath(), dir_work.getAbsolutePath());
        downloadAnt.setProperties(networkProperties, true);
        downloadAnt.setProperties(antProperties, true);

        File file_shutdown = new File(dir_build, "aua-core-shutdown.xml");
        shutdownAnt.init(file_shutdown.getAbsolutePath(), dir_work.getAbsolutePath());
        shutdownAnt.setProperties(antProperties, true);

        File file_startup = new File(dir_build, "aua-core-startup.xml");
        startupAnt.init(file_startup.getAbsolutePath(), dir_work.getAbsolutePath());
        startupAnt.setProperties(antProperties, true);

        File file_install = new File(dir_build, "aua-core-install.xml");
        installAnt.init(file_install.getAbsolutePath(), dir_work.getAbsolutePath());
        installAnt.setProperties(antProperties, true);

        File file_uninstall = new File(dir_build, "aua-core-uninstall.xml");
        uninstallAnt.init(file_uninstall.getAbsolutePath(), dir_work.getAbsolutePath());
        uninstallAnt.setProperties(antProperties, true);

        File file_rollback = new File(dir_build, "aua-core-rollback.xml");
        rollbackAnt.init(file_rollback.getAbsolutePath(), dir_work.getAbsolutePath());
        rollbackAnt.setProperties(antProperties, true);

        File file_update = new File(dir_build, "aua-core-update.xml");
        updateAnt.init(file_update.getAbsolutePath(), dir_work.getAbsolutePath());
        updateAnt.setProperties(networkProperties, true);
        updateAnt.setProperties(antProperties, true);

        logger.debug("All ANTs are initiated");
    }

    private void initAntProperties(File dir_install, File dir_work, File dir_build)
    {
        String productHome = dir_install.getAbsolutePath();
        String updateDir = dir_work.getAbsolutePath();
        String buildFilesDir = dir_build.getAbsolutePath();

        antProperties = new HashMap();

        antProperties.put("fs", fileSeparator);
        antProperties.put("dir.current", productHome);
        antProperties.put("dir.work", updateDir);
        antProperties.put("dir.build", buildFilesDir);
        antProperties.put("dir.bin", "bin");
        antProperties.put("dir.cache", "cache");
        antProperties.put("dir.upgrade", "upgrade");
        antProperties.put("dir.downgrade", "downgrade");
        
        logger.debug("ANT Directory Naming Properties:");
        String message1 = "Product Home: " + productHome;
        String message2 = "Update Directory: " + updateDir;
        String message3 = "Build Files Directory: " + buildFilesDir;
        logger.debug(message1);
        logger.debug(message2);
        logger.debug(message3);
    }

    private void initNetworkProperties()
    {
        networkProperties = new HashMap();

        if (context.getNetworkSettings().isProxyEnabled())
        {
            logger.debug("ANT use Proxy Properties:");

            networkProperties.put("proxy.type", context.getNetworkSettings().getProxyType());
            networkProperties.put("proxy.host", context.getNetworkSettings().getProxyHost());
            networkProperties.put("proxy.port", context.getNetworkSettings().getProxyPort());
            networkProperties.put("proxy.username", context.getNetworkSettings().getProxyUsername());
            networkProperties.put("proxy.password", context.getNetworkSettings().getProxyPassword());

        }
        else
        {
            networkProperties.put("proxy.type", "");
            networkProperties.put("proxy.host", "");
            networkProperties.put("proxy.port", "");
            networkProperties.put("proxy.username", "");
            networkProperties.put("proxy.password", "");
        }

        // retrieve username and password according to the protocol
        String protocol_property = context.getNetworkSettings().getProtocol();
        String host_property = context.getNetworkSettings().getHost();
        String username_property = context.getNetworkSettings().getUsername();
        String password_property = context.getNetworkSettings().getPassword();

        networkProperties.put("network.protocol", protocol_property);
        networkProperties.put("host.url", host_property);

        // A password is passed to the ANT scripts only for https; other protocols get an empty
        // password but keep the username.
        if (protocol_property.equals("https"))
        {
            networkProperties.put("auth.username", username_property);
            networkProperties.put("auth.password", password_property);
        }
        else
        {
            networkProperties.put("auth.username", username_property);
            networkProperties.put("auth.password", ""); // set to empty
        }
        logger.debug("ANT Network Properties:");

        logger.debug("Protocol:" + protocol_property + " URL:" + host_property + " Username:" + username_property);

    }

    public void refreshAntProperties()
    {
        initNetworkProperties();

        checkUpdateAnt.setProperties(networkProperties, true);
        downloadAnt.setProperties(networkProperties, true);
        updateAnt.setProperties(networkProperties, true);
    }

    /**
     * method called when the choice of using current update information from normal scheduled update.
     *
     * @see loadIndex
     * @see checkForUpdate
     */
    public void applyPendingUpdate()
    {
        // as this is the response to auto-updateEvent, refresh the
        // network properties for checkupdate ANT
        refreshAntProperties();

        String currentVersion = context.getCurrentVersion();
        
        String targetProduct = context.getProduct().getName();

        String keyDataString = ConfigKeys.KEY_DATA;
        // reloadPending is cleared even though nothing in this class reads it.
        checkUpdateAnt.checkUpdate(targetProduct, currentVersion, keyData, keyDataString);

        reloadPending = false;
    }

    /** Parse the local index file */
    public void loadIndex()
    {
        String indexFilename = context.getSettings().getIndexFilename();
        File f_tmp = context.getSettings().getWorkDir();
        File f_indexXML = new File(f_tmp, indexFilename);
        String xmlPath = f_indexXML.getAbsolutePath();

        indexParser.parse(xmlPath);
    }

    /**
     * This method check for update after loadIndex()
     *
     * @throws IOException
     *             index file not found or error when dumping the update available message
     */
    public void checkForUpdate() throws IOException
    {
        loadCurrentVersion();
        logger.debug("Check for matched update");

        // findMatchedUpdate throws FileNotFoundException when the index file is absent, so
        // loadIndex or the check-update ANT must have fetched it first.
        if (findMatchedUpdate())
        {
            logger.debug("Matched update is found");
            dumpUpdateAvailableMessage();
            downloadPending = true;
            logger.debug("Update Available Message is dumped");
        }
        else
            logger.debug("NO matched update is found");
    }

    /**
     * Perform update according to the current memories, the default response to auto-update trigger. If not applicable, the availability of update can only be obtained
     * by calling checkForUpdate() after the latest loadIndex()
     *
     * @return true if an update patch of the later is installed in the system <br>
     *         otherwise false
     * @throws UpdateFailedException
     *             if the upgrade encounter error when updating
     */
    public synchronized boolean performUpdate() throws UpdateFailedException, RollbackFailedException
    {
        // wait for all manual ant thread
        waitForManualThreads();

        try
        {
            jobRunning = true;
            logger.debug("Update is found, try to Update with AntKeeper");

            if (matchedUpdate.getDownloadInfo().isForceShutdown())
                forceShutdown = true;

            context.getSettings().getInstallDir();
            context.getSettings().getWorkDir();
            new File(context.getSettings().getWorkDir(), "builds");

            String protocol = context.getNetworkSettings().getProtocol();

            // support of multiple url at once
            String[] rel_dataURL = matchedUpdate.getDownloadInfo().getUrls();
            String[] dataURL = new String[rel_dataURL.length];

            for (int t = 0; t < rel_dataURL.length; t++)
            {
                dataURL[t] = protocol + "://" + context.getNetworkSettings().getHost() + rel_dataURL[t];
            }

            String fromVersion = context.getCurrentVersion();
            String toVersion = matchedUpdate.getVersion(true);

            String targetProduct = context.getProduct().getName();

            String keyDataString = ConfigKeys.KEY_DATA;

            for (int i = 0; i < dataURL.length; i++)
            {
                logger.info("Matched Update available, url [" + (i + 1) + "]: " + dataURL[i]);
            }

            boolean autoDownload = context.getSettings().isAutoDownload();
            // With auto-download off, the method returns true after announcing the update, so a
            // true result does not mean anything was downloaded or installed.
            if (!autoDownload && downloadPending)
            {
                downloadPending = true;
                logger.info("New Update available, but not downloaded since auto-download is not enabled");

                try
                {
                    // dump update available message
                    dumpUpdateAvailableMessage();
                    logger.debug("Update Available Message has been dumped to client side");
                }
                catch (IOException ioe)
                {
                    // skip this error if can't dump to append-once file
                    logger.debug("Failed to dump Update Available Message, reason: " + ioe.getMessage());
                }

                // indicated that the update had been done
                return true;
            }

            // The download ANT receives the relative URLs; the absolute URLs built above are used
            // only in log lines.
            if (autoDownload)
            {
                // cater multiple download in patch
                downloadAnt.prepareDownload(toVersion);
                for (int i = 0; i < rel_dataURL.length; i++)
                {
                    downloadAnt.download(toVersion, rel_dataURL[i], targetProduct, fromVersion, keyData, keyDataString);
                    logger.info("File is downloaded from URL [" + (i + 1) + "]: " + dataURL[i]);
                }

                reloadPending = false;
                downloadPending = false;
            }

            logger.info("Update patch file is ready");

            // installPending is set even when auto-download is off and no download happened, so a
            // later install may find no patch file: it then fails and is rolled back.
            installPending = true;
            boolean autoInstall = context.getSettings().isAutoInstall();
            if (autoInstall)
            {
                // install patch
                if (installPatch(fromVersion, toVersion))
                {
                    // dump successful update done message
                    dumpUpdateSuccessMessage();

                    // reset state
                    updateFound = false;
                    forceShutdown = false;
                    downloadPending = false;
                    installPending = false;

                    // recheck for pending update
                    checkForUpdate();

                    logger.info("Updated from version " + fromVersion + " to " + toVersion + " successfully");
                }
                else
                {
                    logger.info("Failed to update from version " + fromVersion + " to " + toVersion);
                    return false;
                }
            }
            else
            {
                installPending = true;

                logger.info("New Update available, but not installed since auto-install not enabled");

                try
                {
                    // dump update available message
                    dumpUpdateAvailableMessage();
                    logger.debug("Update Available Message has been dumped to client side");
                }
                catch (IOException ioe)
                {
                    // skip this error if can't dump to append-once file
                    logger.debug("Failed to dump Update Available Message, reason: " + ioe.getMessage());
                }
            }

            // indicated that the update had been done
            return true;
        }
        catch (FileNotFoundException fnfe)
        {
            logger.error("File not found for: " + fnfe.getMessage());
            logger.error("Failed and skipped update");
            return false;
        }
        catch (RemoteDataMissingException e)
        {
            // A missing remote data file re-arms both the download and the index reload, so the
            // next cycle fetches the index again.
            logger.error("RemoteDataFileNotFoundException: " + e.getMessage());
            downloadPending = true;
            reloadPending = true;
            return false;
        }
        catch (FileEngagedException e)
        {
            logger.error("FileEngagedException: " + e);

            // handle
            handleFileEngaged(e);

            return false;
        }
        catch (IOException ioe)
        {
            logger.error("IOException during update: " + ioe);
            return false;
        }
        catch (ExecutionFailedException e)
        {
            logger.error("ExecuritonFailedException during update: " + e);
            return false;
        }
        catch (NullProjectException npe)
        {
            logger.fatal("AntRunner Child has null project, detail: " + npe.getMessage());
            // Missing ANT projects or properties are treated as configuration faults and rethrown
            // instead of being reported as an ordinary false result.
            throw new UpdateFailedException(npe.getMessage());
        }
        catch (NullPropertyException npe)
        {
            logger.fatal("AntRunner Child has null property, detail: " + npe.getMessage());
            throw new UpdateFailedException(npe.getMessage());
        }
        catch (Exception e)
        {
            logger.fatal(e.getMessage());
            throw new UpdateFailedException("Failed update, reason: " + e.getMessage());
        }
        finally
        {
            // Cleared in every path so that manual jobs can start again after an update, whether
            // it succeeded or failed.
            jobRunning = false;
        }
    }

    /**
     * Install a patch for an upgrade using the ANT Installation script
     *
     * @param currentVersion
     *            The version before installation
     * @param latestVersion
     *            The version after installation
     * @return true if the patch is installed, false otherwise
     */
    public boolean installPatch(String currentVersion, String latestVersion) throws IOException, FileEngagedException
    {
        if (isSystemCleanForInstall())
        {
            logger.info("Clean for Installation");

            // remember current version as target to rollback, also for a rollback after the
            // restore file fails below
            previousVersion = currentVersion;

            // save restore information
            logger.debug("Write current updating state to restore file ");
            try
            {
                // The restore file is written before the install script runs, so a crash
                // mid-install leaves a record of the from and to versions for recovery.
                saveRestoreState(currentVersion, latestVersion);
                logger.debug("Current updating state exported to restore file ");
            }
            catch (IOException ioe)
            {
                logger.debug("Failed to create restore file for update from " + currentVersion + " to " + latestVersion);
                // Failing to write the restore point aborts the install before any file is
                // touched; performUpdate handles this exception by rolling back.
                throw new FileEngagedException("Error occurs during creating restore file: " + ioe.getMessage());
            }

            // perform installation
            logger.debug("Start ANT installation script");
            installAnt.run(currentVersion, latestVersion, antProperties);
            logger.debug("Completed ANT installation script");

            // export latest version to version file
            exportVersionFile(latestVersion);
            logger.debug("Version File (version.txt) updated with latest version no: " + latestVersion);

            // reload the version number
            context.reloadVersion();

            // clear restore state
            clearRestoreState();

            hasPendingMessage();

            // try to use latest build files
            try
            {
                logger.debug("Try to fetch any updated ANT build file");

                // Rebuilding the ANT runners lets a patch that shipped new build files take effect
                // at once; failures here are ignored and the old runners stay in place.
                setupAnts();

                logger.debug("Fetching ANT build file completed");
            }
            catch (Exception e)
            {
                logger.debug("Failed to use new ANT build files, reason: " + e.getMessage());
                // skip to continue, no need to halt the process due to unable to get new files
            }

            try
            {
                logger.debug("New Patch Installation completed, now try to run ANT Startup Script");
                // Startup failure is only logged; the install still counts as done and true is
                // returned.
                startupAnt.run();
                logger.debug("ANT Startup Script completed");
            }
            catch (Exception e)
            {
                logger.info("Failed to startup during installing patch (version:" + latestVersion + ")");
            }

            logger.info("Install completed");

            return true;
        }

        String productName = context.getProduct().getName();
        logger.info("It is not clean to install " + productName + " during this session, wait for next update cycle.");

        return false;
    }




    /** Private Methods */
    // search for version
    // return: true if update is found
    private boolean findMatchedUpdate() throws FileNotFoundException
    {
        // assert if index file exist, if not, throw
        // FileNotFoundException
        String indexFilename = context.getSettings().getIndexFilename();
        File tempf = context.getSettings().getWorkDir();
        File f_indexXML = new File(tempf, indexFilename);
        if (!f_indexXML.exists())
        {
            throw new FileNotFoundException("Index file " + indexFilename + " not found in " + tempf.getAbsolutePath());
        }

        logger.debug("Extracting content from index file " + indexFilename);
        indexParser.parse(f_indexXML.getAbsolutePath());

        if (indexParser.isModified())
            logger.debug("Remote Index File is modified, checking new update");
        else
            logger.debug("Remote Index File is NOT modified, check if compatible version exist in local file");

        ArrayList autoUpdateList = indexParser.getUpdateList();

        logger.debug("From this index file, checking each <AutoUpdate> tag (total: " + autoUpdateList.size() + ")");

        // assume no match is found
        boolean matchFound = false;

        // latest version has at most 1 instance but for removal sake, a
        // collection
        // (Map implementation)
        HashMap updateMap = new HashMap();

        String fromVersion = context.getCurrentVersion();

        logger.debug("Check from the index file for all matched update, total no. of update tag: " + String.valueOf(autoUpdateList.size()));
        // check update
        for (int s = 0; s < autoUpdateList.size(); s++)
        {
            logger.debug("Get AutoUpdateInfo no. " + s);
            AutoUpdateInfo updateInfo = (AutoUpdateInfo) autoUpdateList.get(s);

            // check if Product matched
            if (updateInfo.matches(context.getProduct().getName(), fromVersion, context.getNetworkSettings().getOs(), context.getArch()))
            {
                // check if greater than current, if yes, add to update map, one
                // of them will be installed
                Version fromVersion_obj = new Version(fromVersion);

                // Only the first matching entry that is newer than the current version is taken,
                // because the loop breaks there; list order in the index decides which update
                // wins, not the highest version number.
                if (new Version(updateInfo.getVersion(true)).isNewerThan(fromVersion_obj))
                {
                    updateMap.put(updateInfo.getVersion(true), updateInfo);
                    matchFound = true;
                    break;
                }
            }
        }

        // assume current version is latest and will be overwrite with a later
        // version, if found
        if (matchFound)
        {
            // due that multiple version update are different from multiple
            // versions will be downloaded in one update,
            // the first occurrence of version will be extracted out
            Iterator iterator = updateMap.keySet().iterator();
            // After a match the map holds exactly one entry, so the iterator's first key is that
            // entry's version string.
            String firstKey = "";
            if (updateMap.size() >= 1)
            {
                firstKey = (String) iterator.next();
            }
            matchedUpdate = (AutoUpdateInfo) updateMap.get(firstKey);

            logger.debug("Matched update patch is found, version: " + matchedUpdate.getVersion(true));

            String[] rel_dataURL = matchedUpdate.getDownloadInfo().getUrls();
            for (int t = 0; t < rel_dataURL.length; t++)
            {
                logger.debug("data URL [" + (t + 1) + "]: " + rel_dataURL[t]);
            }

            updateFound = true;
        }
        else
        {
            logger.debug("Update is not found");
            updateFound = false;
        }
        // find update will not attempt to download first

        return updateFound;
    }

    /*
     * Rollback to previous installation state Then try to startup for job done
     */
    public void handleFileEngaged(Exception fee) throws RollbackFailedException
    {
        logger.error("File Engaged Situation, reason: " + fee.getMessage());

        // try to rollback installation
        try
        {
            logger.error("Try to Rollback");
            rollbackAnt.run();
            clearRestoreState(); // remove restore point
            logger.info("Rollback completed");
        }
        catch (RollbackFailedException rbfe)
        {
            try
            {
                // dump server corrupted message
                dumpServerCorruptedMessage(rbfe.getMessage());
            }
            catch (IOException ioe)
            {
                logger.error("Unable to dump server corrupted message");

                // skip this error if failed to write to append-once file
            }

            // The rollback failure is rethrown after the message is written, so callers see that
            // the installation may be left half-updated.
            throw new RollbackFailedException("Rollback job Failed! The AutoUpdateServer is now UnClean for update. Message: " + rbfe);
        }

        // reload the version number
        try
        {
            // After a rollback the version file is set back to the version recorded in
            // previousVersion by installPatch, runUpgradeAnt or runDowngradeAnt.
            exportVersionFile(previousVersion);
            context.reloadVersion();
        }
        catch (IOException ioe)
        {
            logger.error("Unable to export current version " + previousVersion + " to version file");
            throw new RollbackFailedException("Unable to export current version " + previousVersion + " to version file");
        }

        // try to startup
        try
        {

            logger.error("Now try to Startup Again");
            startupAnt.run();
            logger.error("Startup Successfully");
        }
        catch (Exception e)
        {
            logger.error("Failed to Startup, reason:");
            logger.error(e.getMessage());

            // do nth as try initiating startup but still have some errors,
            // hard to tell what error is
        }
    }

    /** Methods for Auto Update AUA */
    public boolean checkAuaUpdate(String version)
    {
        logger.debug("Check and Process update for AutoUpdateAgent, version " + version);

        if (findAuaUpdate(version))
        {
            logger.info("Update Found for AutoUpdateAgent, version " + version);

            // refresh network property for every download
            refreshAntProperties();

            // download latest version of agent
            String[] rel_dataURL = auaUpdate.getDownloadInfo().getUrls();
            String latest_version = auaUpdate.getVersion(true);
            String keyDataString = ConfigKeys.KEY_DATA;

            // Agent updates are listed in the same index under the product name prefixed with
            // "aua", for example "aua" + "obm" gives "auaobm".
            String product = "aua" + context.getProduct().getName();

            updateAnt.reset();

            for (int t = 0; t < rel_dataURL.length; t++)
            {
                updateAnt.download(latest_version, rel_dataURL[t], antProperties, product, keyData, keyDataString);
            }

            logger.debug("Downloaded patch of version " + latest_version);

            // run update ANT for the downloaded version
            updateAnt.run(latest_version);

            logger.debug("Spawned process to handle");

            return true;
        }
        else
        {
            logger.info("Update Not Found for AutoUpdateAgent, version " + version);

            return false;
        }
    }

    private boolean findAuaUpdate(String currentVersion)
    {
        ArrayList autoUpdateList = indexParser.getUpdateList();
        // assume no match is found
        boolean matchFound = false;
        // latest version has at most 1 instance but for removal sake, a
        // collection
        // (Map implementation)
        HashMap updateMap = new HashMap();

        logger.debug("Check with " + autoUpdateList.size() + " tags in the index.xml for AutoUpdateAgent version " + currentVersion);

        // check update
        for (int s = 0; s < autoUpdateList.size(); s++)
        {
            AutoUpdateInfo updateInfo = (AutoUpdateInfo) autoUpdateList.get(s);
            // check if Product matched
            String product = "aua" + context.getProduct().getName();
            String fromVersion = currentVersion;
            String fromOs = context.getNetworkSettings().getOs();
            String fromArch = context.getArch();

            logger.debug("Checking with " + updateInfo.getCriteria().toString());

            if (updateInfo.matches(product, fromVersion, fromOs, fromArch))
            {
                // check if greater than current, if yes, add to update map, one
                // of them will be installed
                Version fromVersion_obj = new Version(fromVersion);
                // Same first-match rule as for the product update: the earliest newer entry for
                // the "aua"-prefixed product name is chosen, and later entries are never compared.
                if (new Version(updateInfo.getVersion(true)).isNewerThan(fromVersion_obj))
                {
                    updateMap.put(updateInfo.getVersion(true), updateInfo);
                    matchFound = true;
                    break;
                }
            }
        }

        // assume current version is latest and will be overwrite with a later
        // version, if found
        if (matchFound)
        {
            logger.debug("Aua Update Found");

            // due that multiple version update are different from multiple versions
            // will be downloaded in one update,
            // the first occurrence of version will be extracted out
            Iterator iterator = updateMap.keySet().iterator();
            String firstKey = "";
            if (updateMap.size() >= 1)
            {
                firstKey = (String) iterator.next();
            }
            auaUpdate = (AutoUpdateInfo) updateMap.get(firstKey);

            logger.debug("Matched update patch is found, version: " + auaUpdate.getVersion(true));

            String[] rel_dataURL = auaUpdate.getDownloadInfo().getUrls();
            for (int t = 0; t < rel_dataURL.length; t++)
            {
                logger.debug("data URL [" + (t + 1) + "]: " + rel_dataURL[t]);
            }

            return true;
        }

        logger.debug("Aua Update Not Found");
        return false;
    }

    /** Upgrade to a latest version */
    public synchronized boolean upgradeTo(String upgradeVersion) throws RollbackFailedException, VersionFileException, UpgradeFailedException
    {
        logger.debug("Check if version is upgradable");

        boolean isUpgraded = false;

        try
        {
            // isUpgradable compares version strings only; the target version is not looked up in
            // the index or in any history.
            if (isUpgradable(upgradeVersion))
            {
                String currentVersion = context.getCurrentVersion();
                String latestVersion = upgradeVersion;

                logger.debug("Confirmed upgradable from " + currentVersion + " to " + latestVersion);

                if (isSystemCleanForInstall())
                {
                    // run upgrade ANT script
                    runUpgradeAnt(currentVersion, latestVersion);

                    // reload the version number
                    exportVersionFile(latestVersion);
                    context.reloadVersion();

                    logger.info("Upgrade Action finished successfully, current version is " + context.getCurrentVersion());

                    isUpgraded = true;
                }
                else
                {
                    String product = context.getProduct().getName();

                    logger.info("Unable to shutdown " + product);
                }
            }
            else
            {
                logger.info("From history file, it is NOT upgradable to " + upgradeVersion);
            }
        }
        catch (NullProjectException npe)
        {
            logger.fatal("AntRunner Child has null project, detail: " + npe.getMessage());
        }
        catch (NullPropertyException npe)
        {
            logger.fatal("AntRunner Child has null property, detail: " + npe.getMessage());
        }
        catch (FileEngagedException fee)
        {
            logger.error("File engaged: " + fee.getMessage());

            // handle
            handleFileEngaged(fee);
        }
        catch (IOException fnfe)
        {
            // CAUTION: if this is shown, the version is not correct anymore
            throw new VersionFileException("Please set version no " + upgradeVersion + " to version file " + "version.txt");
        }
        catch (Exception e)
        {
            logger.error(e.getMessage());
            throw new UpgradeFailedException("Failed upgrade, reason: " + e.getMessage());
        }

        return isUpgraded;
    }

    public synchronized boolean isUpgradable(String upgradeVersion)
    {
        String currentVersion = context.getCurrentVersion();
        Version currentVersion_obj = new Version(context.getCurrentVersion());

        if (new Version(upgradeVersion).isNewerThan(currentVersion_obj))
        {
            logger.debug("Given Version: " + upgradeVersion + " is a successive version of " + currentVersion + ", hence upgradable");
            return true;
        }

        logger.debug("Given Version: " + upgradeVersion + " is a previous version of " + currentVersion + ", hence NOT upgradable");

        return false;
    }

    private synchronized void runUpgradeAnt(String currentVersion, String toVersion) throws IOException
    {
        // the restore point and the version to roll back to, as installPatch keeps them
        saveRestoreState(currentVersion, toVersion);
        previousVersion = currentVersion;

        installAnt.run(currentVersion, toVersion, antProperties);

        logger.debug("Upgraded from " + currentVersion + " to " + toVersion);

        // clear restore state
        clearRestoreState();
    }

    /** Downgrade to a previous version */
    public synchronized boolean downgradeTo(String downgradeVersion) throws RollbackFailedException, VersionFileException, DowngradeFailedException
    {
        logger.debug("Check if version is downgradable");

        boolean isDowngraded = false;

        try
        {
            if (isDowngradable(downgradeVersion))
            {
                String latestVersion = downgradeVersion;
                String currentVersion = context.getCurrentVersion();

                logger.debug("Confirmed downgradable from " + currentVersion + " to " + latestVersion);

                if (isSystemCleanForInstall())
                {
                    runDowngradeAnt(currentVersion, latestVersion);

                    // reload the version number
                    exportVersionFile(latestVersion);
                    context.reloadVersion();

                    logger.info("Downgrade Action finished successfully, current version is " + context.getCurrentVersion());

                    isDowngraded = true;
                }
                else
                {
                    String product = context.getProduct().getName();

                    logger.info("Unable to shutdown " + product);
                }
            }
            else
            {
                logger.info("From history file, it is NOT downgradable to " + downgradeVersion);
            }
        }
        catch (NullProjectException npe)
        {
            logger.fatal("AntRunner Child has null project, detail: " + npe.getMessage());
        }
        catch (NullPropertyException npe)
        {
            logger.fatal("AntRunner Child has null property, detail: " + npe.getMessage());
        }
        catch (FileEngagedException fee)
        {
            logger.error("File engaged: " + fee.getMessage());

            // handle
            handleFileEngaged(fee);
        }
        catch (IOException ioe)
        {
            logger.warn("IOException raised when writing current version " + downgradeVersion + " to version file " + "version.txt");

            // CAUTION: if this is shown, the version is not correct anymore
            throw new VersionFileException("Please set version no " + downgradeVersion + " to version file " + "version.txt");
        }
        catch (Exception e)
        {
            logger.error(e.getMessage());
            throw new DowngradeFailedException("Failed downgrade, reason: " + e.getMessage());
        }

        return isDowngraded;
    }

    public synchronized boolean isDowngradable(String downgradeVersion)
    {
        String currentVersion = context.getCurrentVersion();
        Version currentVersion_obj = new Version(currentVersion);

        if (new Version(downgradeVersion).isOlderThan(currentVersion_obj))
        {
            // the kept restore points lead back to a version only if its own is kept
            File kept = new File(new File(context.getSettings().getWorkDir(), downgradeVersion), (String) antProperties.get("dir.downgrade"));
            if (!kept.isDirectory())
            {
                logger.info("No restore point of version " + downgradeVersion + " kept in " + kept.getAbsolutePath() + ", hence NOT downgradable");
                return false;
            }
            logger.debug("Given Version: " + downgradeVersion + " is a previous version of " + currentVersion + ", hence downgradable");
            return true;
        }

        logger.debug("Given Version: " + downgradeVersion + " is a successive version of " + currentVersion + ", hence NOT downgradable");

        return false;
    }

    private synchronized void runDowngradeAnt(String currentVersion, String downgradeVersion) throws IOException
    {
        // each install kept its step in WORK/<from version>/downgrade: undo those from the current
        // version back to downgradeVersion one by one, newest first
        ArrayList steps = new ArrayList();
        File[] dirs = context.getSettings().getWorkDir().listFiles();
        for (int i = 0; i < dirs.length; i++)
        {
            if (!new File(dirs[i], (String) antProperties.get("dir.downgrade")).isDirectory())
                continue;
            Version step = new Version(dirs[i].getName());
            if (step.isOlderThan(new Version(currentVersion)) && !step.isOlderThan(new Version(downgradeVersion)))
                steps.add(step);
        }
        Collections.sort(steps, Collections.reverseOrder());

        for (int i = 0; i < steps.size(); i++)
        {
            String stepVersion = ((Version) steps.get(i)).getVersionString();

            // the restore point and the version to roll back to, as installPatch keeps them
            saveRestoreState(currentVersion, stepVersion);
            previousVersion = currentVersion;

            uninstallAnt.run(currentVersion, stepVersion, antProperties);

            logger.debug("Downgraded from " + currentVersion + " to " + stepVersion);
            currentVersion = stepVersion;
        }

        // clear restore state
        clearRestoreState();
    }

    /**
     * This method recover file subsets to a certain version from the upgrade/downgrade subdirectory It then update version file and restore file
     */
    public void recoverFromCorruption(Version fromVersion_obj, Version toVersion_obj) throws IOException
    {
        logger.debug("AntKeeper started corruption recovery job");
        File build_dir = context.getSettings().getWorkDir();

        File version_dir = new File(build_dir, fromVersion_obj.getVersionString());
        File recovery_files_dir;

        // Going to a newer version is undone from the "downgrade" subfolder of the from-version
        // directory, and going to an older one from the "upgrade" subfolder.
        if (toVersion_obj.isNewerThan(fromVersion_obj))
            recovery_files_dir = new File(version_dir, (String) antProperties.get("dir.downgrade"));
        else
            recovery_files_dir = new File(version_dir, (String) antProperties.get("dir.upgrade"));

        logger.debug("Recovery files source from " + recovery_files_dir.getAbsolutePath());

        // welcome the recovered files to the installation
        rollbackAnt.restore(recovery_files_dir);
        rollbackAnt.run();

        logger.debug("File relocation finished");

        // export version file
        exportVersionFile(fromVersion_obj.getVersionString());

        // remove the restore point
        clearRestoreState();

        // reload latest version ID
        context.reloadVersion();

        logger.debug("Recovery job finished");
    }

    /**
     * Helper to check the system is clean for install
     *
     * @return A boolean value which indicates if the system is clean for install
     */
    private boolean isSystemCleanForInstall()
    {
        logger.debug("Check if system is clean for install");

        try
        {
            // Stopping and then running the shutdown script is how cleanness is decided; only a
            // VersionFileException makes the system count as not clean, and any other exception
            // passes up to the caller.
            shutdownAnt.stop();

            try
            {
                shutdownAnt.setProperties(antProperties, true);
            }
            catch (Exception e)
            {
            }

            // forceShutdown is set from the matched update's download info in performUpdate; for
            // manual upgrade and downgrade it keeps whatever value was last set.
            shutdownAnt.setForce(forceShutdown);
            shutdownAnt.run();

            logger.debug("System is checked clean for install");

            return true;
        }
        catch (VersionFileException vfe)
        {
            logger.debug("AntShutdown throw Exception during shutdown: " + vfe);
            logger.error("It is found NOT clean for update, reason: " + vfe);

            return false;
        }

    }

    /**
     * Helper for system start up to load current version
     */
    private synchronized void loadCurrentVersion()
    {

        try
        {
            // Read failures are only logged, so the current version keeps its previous value and
            // the update check goes on using it.
            context.loadVersionFile("version.txt");

            logger.debug("Current Version retrieved: " + context.getCurrentVersion());
        }
        catch (FileNotFoundException fnfe)
        {
            // this is dire emergency, version file must exist
            logger.error("version.txt does not exist");
        }
        catch (IOException ioe)
        {
            logger.error("Error occurs when reading version.txt");
        }

    }

    /**
     * Export up to date product version to version file
     *
     * @param currentVersion
     *            The current version of the store product
     * @throws IOException
     *             error when writing the version file
     */
    private synchronized void exportVersionFile(String currentVersion) throws IOException
    {
        File dir_current = context.getSettings().getInstallDir();

        // Overwrites version.txt in the install directory with the bare version string and no
        // newline.
        FileWriter versionFile = new FileWriter(new File(dir_current, "version.txt"));
        try
        {
            versionFile.write(currentVersion);

            logger.debug("Exported " + currentVersion + " to " + "version.txt");
        }
        finally
        {
            // clean up
            versionFile.close();
        }
    }

    /**
     * Save current update information to RestoreFile
     *
     * @param fromVersion
     *            current version of the product
     * @param toVersion
     *            version to upgrade/downgrade
     */
    private synchronized void saveRestoreState(String fromVersion, String toVersion) throws IOException
    {
        RestoreFile rf = new RestoreFile(context.getSettings().getWorkDir());

        RestoreState rs = new RestoreState();
        rs.setFromVersion(fromVersion);
        rs.setToVersion(toVersion);
        rf.setState(rs);

        rf.save();
    }

    /** Clear RestoreFile state */
    private synchronized void clearRestoreState()
    {
        new RestoreFile(context.getSettings().getWorkDir()).clear();
    }

    /**
     * UpdateManager identify and dump update available message type
     *
     * @throws IOException
     *             error when wrote the pending message to message dispatcher
     */
    public void dumpUpdateAvailableMessage() throws IOException
    {
        MessageDispatcher mdRef = new MessageDispatcher(context.getSettings().getWorkDir());

        // copy important information to display
        AutoUpdateInfo displayUpdate = new AutoUpdateInfo(matchedUpdate.getProduct(), matchedUpdate.getVersion(true));

        String pathToReleaseNote = matchedUpdate.getReleaseNote();
        String arch = matchedUpdate.getArch();

        displayUpdate.setReleaseNote(pathToReleaseNote);
        displayUpdate.setArch(arch);

        ArrayList dataFileURLs = new ArrayList();
        dataFileURLs.add(matchedUpdate.getDownloadInfo());

        displayUpdate.setDownloadInfoList(dataFileURLs);

        // write to append-once file
        mdRef.writeUpdateInfo(displayUpdate);
    }

    /**
     * UpdateManager identify and dump server corrupted message type
     *
     * @param corruptedVersion
     *            corrupted version
     *
     * @throws IOException
     *             error when wrote the pending message to message dispatcher
     */
    public void dumpServerCorruptedMessage(String corruptedVersion) throws IOException
    {
        MessageDispatcher mdRef = new MessageDispatcher(context.getSettings().getWorkDir());

        mdRef.writeMessage(MessageFactory.createErrorMessage("AUA_MESSAGE_MSG_SERVER_CORRUPTED_HEADING", corruptedVersion));
    }

    /**
     * UpdateManager identify and dump update success message type
     *
     * @throws IOException
     *             error when wrote the pending message to message dispatcher
     */
    public void dumpUpdateSuccessMessage() throws IOException
    {
        MessageDispatcher mdRef = new MessageDispatcher(context.getSettings().getWorkDir());

        mdRef.writeMessage(MessageFactory.createInfoMessage("AUA_MESSAGE_MSG_UPDATE_SUCCESS_HEADING", context.getCurrentVersion()));
    }

    /**
     * UpdateManager check and return if there is any pending message in the append-once mechanism
     *
     * @return true if there is pending message, false otherwise
     *
     * @throws IOException
     *             error when checking the pending message existence
     */
    public boolean hasPendingMessage() throws IOException
    {
        MessageDispatcher mdRef = new MessageDispatcher(context.getSettings().getWorkDir());
        return mdRef.hasPendingMessage();
    }

    /** Wait for manual ant thread to finish its own process before proceeding to next job */
    private void waitForManualThreads()
    {
        try
        {
            // remove thread for ManualDownload
            if (manualDownloadThread != null && manualDownloadThread.isAlive())
            {
                manualDownloadThread.join();
            }
        }
        catch (InterruptedException ire)
        {
            logger.debug("Thread for ManualDownload is interrupted during releasing thread resource");
        }

        try
        {
            // remove thread for ManualInstall
            if (manualInstallThread != null && manualInstallThread.isAlive())
            {
                manualInstallThread.join();
            }
        }
        catch (InterruptedException ire)
        {
            logger.debug("Thread for ManualInstall is interrupted during releasing thread resource");
        }

        try
        {
        // remove thread for ManualUpgrade
        if (manualUpgradeThread != null && manualUpgradeThread.isAlive())
        {
            manualUpgradeThread.join();
        }
        }
        catch (InterruptedException ire)
        {
            logger.debug("Thread for ManualUpgrade is interrupted during releasing thread resource");
        }

        try
        {
        // remove thread for ManualDowngrade
        if (manualDowngradeThread != null && manualDowngradeThread.isAlive())
        {
            manualDowngradeThread.join();
        }
        }
        catch (InterruptedException ire)
        {
            logger.debug("Thread for ManualDowngrade is interrupted during releasing thread resource");
        }
    }
    
    public void setKeyData(String key)
    {
    	keyData = key;
    }

    public String getLastMessage()
    {
        return lastMessage;
    }

    /** The update found by the last check, or null. */
    public AutoUpdateInfo getMatchedUpdate()
    {
        return matchedUpdate;
    }

    public DownloadAnt getDownloadAnt()
    {
        return downloadAnt;
    }

    public String getKeyData()
    {
        return keyData;
    }

    /** A manual download outside this class has fetched the patch of the version: it waits for install. */
    public void downloadDone(String version)
    {
        downloadPending = false;
        installPending = true;
        pendingVersion = version;
    }

    /** A manual install outside this class has installed the pending patch. */
    public void installDone() throws IOException
    {
        installPending = false;
        pendingVersion = "";
        dumpUpdateSuccessMessage();
    }
}
