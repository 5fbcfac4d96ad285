package com.ixdaria.access;

import java.io.File;
import java.io.IOException;

import javax.swing.SwingUtilities;

import com.ixdaria.support.AgentSettings;
import com.ixdaria.support.ServiceMessage;
import com.ixdaria.support.ServiceUnavailableException;
import com.ixdaria.support.XmlServiceAdapter;

/**
 * The user's side of the agent service: asks it over its file channel (DATA_DIR/ipc/xmlchannel,
 * service "aua" + its version) about the update it found and has it download and install it.
 * Started with the agent's config, it opens the manual-update window.
 */
public class UpdateAgent
{
    private final AgentSettings settings;

    private final UpdateConfigManager configManager;

    private final String serviceName;

    private final File ipcDir;

    /**
     * Created on the first request and dropped by close; always accessed under this object's lock.
     */
    private XmlServiceAdapter client;

    public UpdateAgent(String configPath) throws IOException
    {
        settings = new AgentSettings();
        settings.load(configPath);
        settings.loadVersionFile("version.txt");
        // The service name carries the version, so this window reaches only the agent of the same
        // version.
        serviceName = "aua" + settings.getVersionInfo().getVersion();
        ipcDir = new File(settings.getPathInfo().getDataDir(), "ipc" + File.separator + "xmlchannel");
        configManager = new UpdateConfigManager(settings.getConfig().getConfigFile());
    }

    public AgentSettings getSettings()
    {
        return settings;
    }

    public UpdateConfigManager getConfigManager()
    {
        return configManager;
    }

    private synchronized String ask(String type, String name) throws AgentException
    {
        try
        {
            if (client == null)
            {
                // The client name includes this process id, so two windows get separate channels.
                XmlServiceAdapter c = new XmlServiceAdapter("W" + serviceName + "-" + ProcessHandle.current().pid(), ipcDir);
                c.start();
                // Assigned only after start succeeds, so a failed start is tried again on the next
                // request.
                client = c;
            }
            ServiceMessage resp = client.send(serviceName, new ServiceMessage(type, name));
            // An unhandled request is an error rather than a false answer.
            if (!resp.isHandled())
                throw new AgentException("The agent did not handle " + name + ": " + resp.getMessage());
            return resp.getResult();
        }
        catch (ServiceUnavailableException | RuntimeException e)
        {
            throw new AgentException(e.getMessage(), e);
        }
    }

    private boolean poll(String name) throws AgentException
    {
        // Any answer other than "true" (in any case), null included, counts as false.
        return Boolean.parseBoolean(ask("poll", name));
    }

    /**
     * Reaches the agent and has it read its settings again, which starts a new update check.
     */
    public boolean connect()
    {
        try
        {
            // Sends the same request as notifyConfigUpdated but turns any failure into false.
            return poll("config-file-updated");
        }
        catch (AgentException e)
        {
            return false;
        }
    }

    public boolean checkForUpdate() throws AgentException
    {
        return poll("update-available");
    }

    public UpdateSession getSession()
    {
        return new UpdateSession(settings);
    }

    public boolean isDownloadRequired() throws AgentException
    {
        return poll("download-required");
    }

    /** The download waits for the user (the agent does not download on its own). */
    public boolean canStartDownload() throws AgentException
    {
        return poll("download-pending");
    }

    public boolean startDownload() throws AgentException
    {
        return Boolean.parseBoolean(ask("do", "manual-download"));
    }

    public boolean isDownloading() throws AgentException
    {
        return poll("download-progress");
    }

    public boolean finishDownload() throws AgentException
    {
        return poll("download-result");
    }

    public boolean isInstallRequired() throws AgentException
    {
        return poll("install-required");
    }

    /** The install waits for the user (the agent does not install on its own). */
    public boolean canStartInstall() throws AgentException
    {
        return poll("install-pending");
    }

    public boolean startInstall() throws AgentException
    {
        return Boolean.parseBoolean(ask("do", "manual-install"));
    }

    public boolean isInstalling() throws AgentException
    {
        return poll("install-progress");
    }

    /**
     * The install result; a successful install also takes the agent's messages about it.
     */
    public boolean finishInstall() throws AgentException
    {
        boolean ok = poll("install-result");
        if (ok)
            poll("message-acknowledgement");
        return ok;
    }

    public String getCurrentVersion() throws AgentException
    {
        String v = ask("poll", "current-version");
        // A null answer becomes the empty string.
        return v == null ? "" : v;
    }

    public void notifyConfigUpdated() throws AgentException
    {
        if (!poll("config-file-updated"))
            throw new AgentException("The agent could not read its settings again");
    }

    public void onDialogClosed()
    {
        close();
    }

    public synchronized void close()
    {
        // A second call does nothing; the next request opens a new client.
        if (client != null)
        {
            client.shutdown();
            client = null;
        }
    }

    /**
     * UpdateAgent CONFIG_XML: the manual-update window of the installation.
     */
    public static void main(String[] args) throws Exception
    {
        if (args.length < 1)
        {
            System.out.println("Usage: java -cp $AUA_CLASSPATH com.ixdaria.access.UpdateAgent $APP_HOME/aua/config.xml");
            // Exits with status 1 when the config path is missing.
            System.exit(1);
        }
        final UpdateAgent agent = new UpdateAgent(args[0]);
        // The window is built on the Swing event thread.
        SwingUtilities.invokeLater(() -> new UpdateFrame(agent).showManualUpdate());
    }
}
