package com.ixdaria.ars;

import com.ixdaria.ars.log.SystemLog;
import com.ixdaria.obs.core.CorePaths;

/**
 * The replication receiver's services for the web console. The receiver runs in the backup
 * server's web application: its system folder is the server's home folder, its log the server's
 * system log.
 */
public class ServerManager
{
    /**
     * One instance is shared by every caller of getSystemLog.
     */
    private static final SystemLog systemLog = new SystemLog();

    public static String getSystemPath()
    {
        // Read on every call, so it follows whatever CorePaths.homeFolder holds at that moment.
        return CorePaths.homeFolder.getPath();
    }

    public static SystemLog getSystemLog()
    {
        return systemLog;
    }
}
