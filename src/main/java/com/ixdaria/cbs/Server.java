package com.ixdaria.cbs;

import com.ixdaria.obs.core.CorePaths;
import com.ixdaria.obs.core.CoreSettings;
import com.ixdaria.obs.core.ObsManager;
import com.ixdaria.obs.core.dbs.admin.SystemLog$Type;

/**
 * The web console's server: its configuration (the system user, the system home folder) and its
 * logger, which writes to the system log.
 */
public class Server
{
    /**
     * One shared Config and Logger serve the whole console.
     */
    private static final Config config = new Config();

    private static final Logger logger = new Logger();

    public static Config getConfig()
    {
        return config;
    }

    public static Logger getLogger()
    {
        return logger;
    }

    public static class Config
    {
        public String getSystemUser()
        {
            return CoreSettings.getSystemSettings().getSystemUser();
        }

        public String getSystemPwd()
        {
            return CoreSettings.getSystemSettings().getSystemPwd();
        }

        /**
         * The server's home folder.
         */
        public String getSystemHome()
        {
            // This is null while homeFolder is unset.
            return (CorePaths.homeFolder == null) ? null : CorePaths.homeFolder.getAbsolutePath();
        }
    }

    public static class Logger
    {
        /**
         * The entry is written with an empty login name, as from the system account.
         */
        public void logMessage(String message, SystemLog$Type type)
        {
            try
            {
                ObsManager.getDbsManager().addSystemLog(type.name(), "", "", message);
            }
            catch (Exception e)
            {
                // If the database write fails, the line goes to standard error instead, and the
                // failure does not reach the caller.
                System.err.println("[Server.Logger] " + type + " " + message + " (not logged: " + e + ")");
            }
        }

        public void logError(Throwable t, SystemLog$Type type)
        {
            // The text is the type and message, e.g. "IOException: disk full". A null message
            // shows as "null".
            logMessage(t.getClass().getSimpleName() + ": " + t.getMessage(), type);
        }

        /**
         * An entry for an error of what the system user loginName ("" for the system account) did:
         * the message, or the error's own where it is empty.
         */
        public void logError(Throwable t, String message, String loginName, SystemLog$Type type)
        {
            // A null or empty message falls back to the error's own text.
            String text = ((message == null) || message.isEmpty()) ? t.getClass().getSimpleName() + ": " + t.getMessage() : message;
            try
            {
                ObsManager.getDbsManager().addSystemLog(type.name(), loginName, "", text);
            }
            catch (Exception e)
            {
                // The same standard-error fallback as logMessage, with the text chosen above.
                System.err.println("[Server.Logger] " + type + " " + text + " (not logged: " + e + ")");
            }
        }
    }
}
