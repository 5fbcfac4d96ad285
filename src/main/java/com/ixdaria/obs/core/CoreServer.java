package com.ixdaria.obs.core;

import com.ixdaria.obs.core.dbs.admin.SystemLog$Type;

/**
 * The server core's services for the web console: its system log.
 */
public class CoreServer
{
    private static final SystemLog systemLog = new SystemLog();

    public static SystemLog getSystemLog()
    {
        return systemLog;
    }

    /**
     * The configured system account (the settings SystemUser, SystemPwd).
     */
    public static com.ixdaria.cbs.Server.Config getSystemConfig()
    {
        return com.ixdaria.cbs.Server.getConfig();
    }

    /**
     * Writes into the system log (table SYSTEM_LOG).
     */
    public static class SystemLog
    {
        /**
         * An entry for an error: the message, or the error's own where it is empty, and its cause.
         */
        public void logError(String message, Throwable t, String loginName, String host, SystemLog$Type type)
        {
            // With neither a message nor an error the text is "null".
            String text = ((message == null) || message.isEmpty()) ? String.valueOf(t) : message;
            if ((t != null) && (t.getCause() != null))
            {
                // Only the direct cause is added, e.g. "Read failed (java.io.IOException: disk
                // full)".
                text += " (" + t.getCause() + ")";
            }
            try
            {
                ObsManager.getDbsManager().addSystemLog(type.name(), loginName, host, text);
            }
            catch (Exception e)
            {
                // A failed write is raised unchecked and carries the text, so the entry is not
                // lost silently.
                throw new RuntimeException("[CoreServer.SystemLog.logError] " + text, e);
            }
        }

        public void logError(String message, Throwable t, SystemLog$Type type)
        {
            // An entry with no user and no host.
            logError(message, t, "", "", type);
        }

        /**
         * An entry in the admin log: the changes the system user loginName made to the server's
         * configuration.
         */
        public void logChange(String loginName, String message)
        {
            ObsManager.getSystemLogManager().logAdminAction(loginName, null, message);
        }
    }
}
