package com.ixdaria.ssl;

import java.io.File;

import org.apache.log4j.Logger;

import com.ixdaria.support.AgentSettings;
import com.ixdaria.support.ServiceUnavailableException;
import com.ixdaria.support.XmlServiceAdapter;

/**
 * Stops and starts the agent service from outside it. It runs in the agent's folder (APP_HOME/aua,
 * holding config.xml and logger.properties). procName is the agent's program (its main class):
 * the update waits until no process of it runs, and the agent is started again as
 * "java -cp CLASSPATH procName config.xml update". The agent is asked to stop over its file channel
 * under the "U" (updater) client name, which it accepts for shutdown, and has ended when its running
 * file is gone.
 */
public class AutoUpdateAgentSpawn
{
    public static String logConfig = "logger.properties";

    static
    {
        // the agent's logger.properties logs to ${dir.log.agent}; the agent sets it to DATA_DIR/log
        if (System.getProperty("dir.log.agent") == null)
            System.setProperty("dir.log.agent", new File("log").getAbsolutePath());
    }

    private static final String xmlChannelDir = "ipc" + File.separator + "xmlchannel";

    private final String procName;

    private final Logger logger;

    private final File agentDir;

    private final InstallerContext context = new InstallerContext();

    public AutoUpdateAgentSpawn(String procName, Logger logger)
    {
        this.procName = procName;
        this.logger = logger;
        // The agent's folder is the working directory, so this must be started in APP_HOME/aua.
        this.agentDir = new File(System.getProperty("user.dir")).getAbsoluteFile();
    }

    /**
     * Hands the update to the agent: the agent whose service runs under version "port" in the
     * channel ("aua" + port) is stopped, the update it downloaded for itself is installed into its
     * folder, and the agent is started again.
     */
    public void update(String port) throws Exception
    {
        AgentSettings settings = loadSettings();
        // The agent must be down before prepare, which waits for procName to end. A refused or too
        // slow stop throws, and then nothing is installed or restarted.
        stopAgent(settings, port);
        UpdateInstaller installer = new UpdateInstaller(procName, context, agentDir.getPath());
        if (installer.prepare())
        {
            installer.install();
            logger.info("Agent updated to version " + context.getInstalledVersion());
        }
        else
        {
            logger.info("No agent update installed");
        }
        // Runs whether or not an update was installed; an exception from prepare or install skips
        // it.
        startAgent();
    }

    /**
     * Stops the running agent (if any) and starts it again.
     */
    public void restart() throws Exception
    {
        AgentSettings settings = loadSettings();
        // Uses the agent's own version for the channel name, where update is handed it as port.
        stopAgent(settings, settings.getVersionInfo().getVersion());
        startAgent();
    }

    private AgentSettings loadSettings() throws Exception
    {
        AgentSettings settings = new AgentSettings();
        settings.load(new File(agentDir, "config.xml").getPath());
        settings.loadVersionFile("version.txt");
        return settings;
    }

    private void stopAgent(AgentSettings settings, String version) throws Exception
    {
        // Service name "aua" + version, client name "U" + that, e.g. version 5.1 gives aua5.1 and
        // Uaua5.1.
        String serviceName = "aua" + version;
        File ipcDir = new File(settings.getPathInfo().getDataDir(), xmlChannelDir);
        XmlServiceAdapter client = new XmlServiceAdapter("U" + serviceName, ipcDir);
        client.start();
        try
        {
            // false means the agent answered but refused. When it is not there, the wait below is
            // skipped and the caller goes on.
            if (!client.pollShutdown(serviceName))
                throw new IllegalStateException("AutoUpdateAgent " + serviceName + " refused to shut down");
            logger.info("AutoUpdateAgent " + serviceName + " is shutting down");
        }
        catch (ServiceUnavailableException e)
        {
            logger.info("AutoUpdateAgent " + serviceName + " is not running");
            return;
        }
        finally
        {
            // The client is closed whether the agent agreed, refused or was absent.
            client.shutdown();
        }
        // the agent's last step clears its channel folder, its running file included
        File running = new File(ipcDir, "running");
        // Waits at most the context's wait (30 s by default), checking every 200 ms.
        long end = System.currentTimeMillis() + context.getWaitMillis();
        while (running.exists())
        {
            if (System.currentTimeMillis() >= end)
                throw new IllegalStateException("AutoUpdateAgent " + serviceName + " is still running");
            Thread.sleep(200L);
        }
    }

    private void startAgent() throws Exception
    {
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        // Same JVM and class path as this process; the agent gets its config.xml path and "update"
        // as arguments.
        ProcessBuilder pb = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), procName,
                new File(agentDir, "config.xml").getPath(), "update");
        pb.directory(agentDir);
        File log = new File(agentDir, "auas.out");
        pb.redirectErrorStream(true);
        // Output and errors are appended to auas.out, so earlier runs' output is kept.
        pb.redirectOutput(ProcessBuilder.Redirect.appendTo(log));
        // The started process is not waited for.
        Process p = pb.start();
        logger.info("AutoUpdateAgent started (pid " + p.pid() + "), output in " + log);
    }
}
