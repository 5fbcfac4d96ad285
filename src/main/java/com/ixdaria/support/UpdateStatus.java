package com.ixdaria.support;

import java.io.IOException;
import java.io.UncheckedIOException;

import com.ixdaria.aua.AuaConfig;
import com.ixdaria.aua.MessageDispatcher;
import com.ixdaria.aua.UpdateManager;

/**
 * What the agent answers about its update engine, and the manual jobs it starts on request.
 */
public class UpdateStatus
{
    private final UpdateManager manager;

    /** The manual jobs, run over the engine. */
    private final com.ixdaria.http.UpdateManager manual;

    private final AuaConfig config;

    private final VersionInfo originalVersionInfo;

    public UpdateStatus(UpdateManager manager, AuaConfig config, VersionInfo originalVersionInfo)
    {
        this.manager = manager;
        // Manual jobs log under this class's name.
        this.manual = new com.ixdaria.http.UpdateManager(manager, org.apache.log4j.Logger.getLogger(UpdateStatus.class));
        this.config = config;
        this.originalVersionInfo = originalVersionInfo;
    }

    /** An update matching this installation was found by the last check. */
    public boolean isUpdateAvailable()
    {
        try
        {
            // The checked IOException is rethrown unchecked, so poll callers see a runtime
            // exception.
            return manager.checkUpdateFound();
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
    }

    /** The update found must be installed with the product shut down. */
    public boolean isCriticalUpdate()
    {
        return manager.isForceShutdown();
    }

    public boolean isDownloadRequired()
    {
        // "Required" reports the engine's state whatever the automatic settings say.
        return manager.isDownloadPending();
    }

    public boolean isInstallRequired()
    {
        return manager.isInstallPending();
    }

    /** A download is needed and waits for the user, since automatic download is off. */
    public boolean isDownloadPending()
    {
        // With automatic download on, a required download is never pending.
        return manager.isDownloadPending() && isDownloadPaused();
    }

    /** A downloaded patch waits for the user, since automatic install is off. */
    public boolean isInstallPending()
    {
        return manager.isInstallPending() && isInstallPaused();
    }

    public boolean isDownloadPaused()
    {
        return !config.getUpdateSettings().isAutoDownload();
    }

    public boolean isInstallPaused()
    {
        return !config.getUpdateSettings().isAutoInstall();
    }

    public boolean isDownloading()
    {
        // Only manual jobs count here; the engine's own job is asked of the manager directly.
        return manual.isManualDownloadRunning();
    }

    public boolean isInstalling()
    {
        return manual.isManualInstallRunning();
    }

    public boolean isLastDownloadSuccessful()
    {
        return manual.isDownloaded();
    }

    public boolean isLastInstallSuccessful()
    {
        return manual.isInstalled();
    }

    public String getInstallErrorMessage()
    {
        return manual.getInstallMessage();
    }

    /** The version installed when the agent started. */
    public VersionInfo getOriginalVersionInfo()
    {
        return originalVersionInfo;
    }

    /** The client has read the engine's messages: they are removed. */
    public boolean acknowledgeMessage()
    {
        // A new dispatcher over the work folder is made on each call.
        return new MessageDispatcher(config.getUpdateSettings().getWorkDir()).acknowledge();
    }

    /** The product this agent updates, by its name or short name. */
    public boolean isProductRegistered(String productName)
    {
        // A null name is never registered; names match ignoring case.
        if (productName == null)
            return false;
        com.ixdaria.aua.Product p = manager.getContext().getProduct();
        return productName.equalsIgnoreCase(p.getName()) || productName.equalsIgnoreCase(p.getShortName());
    }

    /** The registered product is installed and the agent updates it on its own. */
    public boolean isProductActive(String productName)
    {
        // Active needs a matching name, an existing installation folder, and automatic download or
        // automatic install turned on.
        return isProductRegistered(productName) && config.getInstallation().getDirectory().isDirectory()
                && !(isDownloadPaused() && isInstallPaused());
    }

    public boolean startManualDownload()
    {
        return manual.startManualDownload();
    }

    public boolean startManualInstall()
    {
        return manual.startManualInstall();
    }

    public boolean startManualUpgrade(String version)
    {
        return manual.startManualUpgrade(version);
    }

    public boolean startManualDowngrade(String version)
    {
        return manual.startManualDowngrade(version);
    }
}
