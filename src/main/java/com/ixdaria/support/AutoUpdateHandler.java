/*
 * Background loop of the agent's updater. Each pass is skipped when updates are turned off or any
 * download, install or manual job is busy; otherwise it runs the engine's pending-update, check
 * and perform steps. It then sleeps for the config's check interval or the service default. wakeUp
 * cuts the sleep short, stop ends the loop and halts the engine's jobs, and upgradeTo and
 * downgradeTo pass manual requests to the same engine.
 */
package com.ixdaria.support;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.log4j.Logger;

import com.ixdaria.aua.AppVersion;
import com.ixdaria.aua.AuaConfig;
import com.ixdaria.aua.UpdateManager;
import com.ixdaria.aua.Updater;
import com.ixdaria.aua.VersionFile;

/**
 * The agent's work thread: every check interval of the service settings it runs one cycle of the
 * update engine (fetch the index, look for a matching update, download and install it as the
 * settings allow). wakeUp or an interrupt starts the next cycle at once; stop ends the loop.
 */
public class AutoUpdateHandler implements Runnable
{
    private final AgentSettings settings;

    private final ServiceConfig serviceConfig;

    private final Logger logger;

    private final UpdateManager manager;

    private final UpdateStatus status;

    /**
     * Shared with wakeUp and stop on other threads. A wake-up that arrives while a cycle runs is
     * kept and ends the next sleep at once, since Pause clears it only after a sleep.
     */
    private final Pause pause = new Pause();

    /**
     * Volatile because stop runs on a different thread from the loop.
     */
    private volatile boolean stopped = false;

    public AutoUpdateHandler(AgentSettings settings, ServiceConfig serviceConfig, Logger logger) throws IOException
    {
        this.settings = settings;
        this.serviceConfig = serviceConfig;
        this.logger = logger;
        AuaConfig config = settings.getConfig();
        this.manager = new Updater(config, loadVersionFile(config), logger).createManager();
        // The status starts from the version that the engine's context reports as current.
        this.status = new UpdateStatus(manager, config, new VersionInfo(manager.getContext().getCurrentVersion()));
    }

    /**
     * version.xml of the installation; a missing or bad one is written anew with the built-in
     * version, as the command-line agent does.
     */
    private static VersionFile loadVersionFile(AuaConfig config)
    {
        String dir = config.getInstallation().getDirectory().getAbsolutePath();
        VersionFile verFile = new VersionFile(AppVersion.version, dir);
        try
        {
            // A missing file is turned into an exception so it takes the same rewrite path as an
            // unreadable one.
            if (!new File(dir, "version.xml").exists())
                throw new FileNotFoundException(dir);
            verFile.load();
        }
        catch (Exception e)
        {
            VersionFile.createAndSave(AppVersion.version, dir);
            verFile.load();
        }
        return verFile;
    }

    public UpdateStatus getStatus()
    {
        return status;
    }

    public void run()
    {
        logger.debug("AutoUpdateHandler started");
        while (!stopped)
        {
            runCycle();
            // Checked again so a stop during the cycle does not begin a sleep.
            if (stopped)
                break;
            // Minutes become milliseconds in long arithmetic: an interval of 30 sleeps 30 × 60 ×
            // 1000 = 1,800,000 ms.
            pause.sleep(settings.getCheckInterval(serviceConfig.getCheckInterval()) * 60L * 1000L);
            // an interrupt only starts the next cycle (e.g. after the config was read again)
            Thread.interrupted();
        }
        logger.debug("AutoUpdateHandler ended");
    }

    private void runCycle()
    {
        if (!settings.isUpdateEnabled())
        {
            logger.debug("Auto update is turned off, update check skipped");
            return;
        }
        // Any busy job skips the whole cycle, so a check never overlaps a download, an install, or
        // a manual upgrade or downgrade.
        if (manager.isJobRunning() || manager.isManualDownloadRunning() || manager.isManualInstallRunning()
                || manager.isManualUpgradeRunning() || manager.isManualDowngradeRunning() || status.isDownloading()
                || status.isInstalling())
        {
            logger.debug("A job is running, update check skipped");
            return;
        }
        // One try covers all steps: a failure in any step skips the rest, is logged, and the loop
        // keeps running.
        try
        {
            logger.debug("Check for update of version " + settings.getCurrentVersion());
            manager.applyPendingUpdate();
            manager.checkForUpdate();
            if (manager.checkUpdateFound())
            {
                logger.info("Update found");
                manager.performUpdate();
            }
        }
        catch (Exception e)
        {
            logger.error("Update check failed: " + e);
        }
    }

    /**
     * Starts the next cycle now.
     */
    public void wakeUp(String reason)
    {
        logger.debug("AutoUpdateHandler woken up: " + reason);
        pause.wakeUp();
    }

    public boolean upgradeTo(String targetVersion)
    {
        try
        {
            // A thrown exception also yields false, so callers see only done or not done; the
            // cause is in the log.
            boolean done = manager.upgradeTo(targetVersion);
            logger.info("Upgrade to version " + targetVersion + (done ? " done" : " not done"));
            return done;
        }
        catch (Exception e)
        {
            logger.error("Upgrade to version " + targetVersion + " failed: " + e);
            return false;
        }
    }

    public boolean downgradeTo(String targetVersion)
    {
        try
        {
            boolean done = manager.downgradeTo(targetVersion);
            logger.info("Downgrade to version " + targetVersion + (done ? " done" : " not done"));
            return done;
        }
        catch (Exception e)
        {
            logger.error("Downgrade to version " + targetVersion + " failed: " + e);
            return false;
        }
    }

    public void stop()
    {
        stopped = true;
        manager.stopAll();
        pause.wakeUp();
    }

    public void cleanUp()
    {
        try
        {
            manager.cleanUp();
        }
        catch (Exception e)
        {
            logger.debug("Clean up of the update engine failed: " + e);
        }
    }
}
