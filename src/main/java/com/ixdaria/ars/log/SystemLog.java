package com.ixdaria.ars.log;

import com.ixdaria.obs.core.ObsManager;

/**
 * The replication receiver's system log: entries go into the server's system log (table
 * SYSTEM_LOG) under the type's name; the receiver's id (-1 for none) leads the message.
 */
public class SystemLog
{
    public enum Type
    {
        GUIConfigError
    }

    public void logMessage(String message, Type type, long receiverId)
    {
        // Any negative id, not only -1, leaves the message bare. Id 7 with "failed" gives
        // "[receiver 7] failed".
        String text = (receiverId < 0) ? message : "[receiver " + receiverId + "] " + message;
        try
        {
            ObsManager.getDbsManager().addSystemLog(type.name(), "", "", text);
        }
        catch (Exception e)
        {
            // Any failure of the database write becomes unchecked, carrying the text that was to
            // be logged.
            throw new RuntimeException("[SystemLog.logMessage] " + text, e);
        }
    }

    public void logError(String message, Throwable t, Type type, long receiverId)
    {
        // The throwable enters the message through its toString, so its stack trace is not logged.
        logMessage(message + " " + t, type, receiverId);
    }
}
