/*
 * Finds a named script in one of the directories on the JVM library path and records that
 * directory and whether the script should run elevated, for later use by
 * DriverStatusManager.execute. The constructor throws a RuntimeException on an unsupported
 * platform, or when no library-path entry contains the script.
 */
package com.ixdaria.sharepoint;

import com.ixdaria.afc.util.FileUtil;
import com.ixdaria.afc.util.StringUtil;

import java.io.File;

public class DriverScript
{
    String scriptName;

    File directory;

    boolean elevated;

    public DriverScript(String scriptName, boolean elevated)
    {
        if (!OsInfo.isSupported)
        {
            throw new RuntimeException("[OpenDirectUtils.DriverStatusManager.Script] Platform not support");
        }

        // Entries are split on semicolons and searched in order, so the first directory holding
        // scriptName wins and later copies are ignored.
        String[] libPaths = StringUtil.split(System.getProperty("java.library.path"), ";");
        if (libPaths != null)
        {
            for (String libPath : libPaths)
            {
                if (FileUtil.exists(new File(libPath, scriptName)))
                {
                    directory = new File(libPath);
                    break;
                }
            }
        }

        // This is reached with a null directory when the split result was null or no entry
        // matched; either way the script cannot be run.
        if (directory == null)
        {
            throw new RuntimeException("[OpenDirectUtils.DriverStatusManager.Script] Fail to locate \"" + scriptName + "\"");
        }

        this.scriptName = scriptName;
        this.elevated = elevated;
    }
}
