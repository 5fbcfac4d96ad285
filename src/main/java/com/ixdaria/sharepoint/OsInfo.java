package com.ixdaria.sharepoint;

import com.ixdaria.http.PlatformInfo;

/**
 * The platform the client runs on, as the run-direct helpers ask for it; the run-direct drivers
 * and their scripts (.bat, RunAsCmd launchers) exist for Windows only.
 */
public class OsInfo
{
    /**
     * Read from PlatformInfo once, at class load; IS_WINDOWS, isSupported and isUnsupportedOs all
     * follow from it.
     */
    public static final boolean isWindows = PlatformInfo.isWindows;

    public static final boolean IS_WINDOWS = isWindows;

    public static final boolean is64Bit = PlatformInfo.is64Bit;

    /**
     * Supported means Windows, because the run-direct scripts exist for Windows only.
     */
    public static final boolean isSupported = isWindows;

    /** The database backups through VSS run on Windows only. */
    public static final boolean isUnsupportedOs = !isWindows;

    /** Windows before Windows Server 2003 (version 5.2) has no VSS writers for databases. */
    public static final boolean isUnsupportedOsVersion = isWindows && Double.parseDouble( System.getProperty( "os.version", "0" ).replaceAll( "^(\\d+\\.\\d+).*", "$1" ) ) < 5.2;

    /** Debugging keeps the job's files as they are (setting com.ixdaria.sharepoint.debugMode). */
    public static final boolean debugMode = Boolean.getBoolean( "com.ixdaria.sharepoint.debugMode" );

    /** A desktop Windows (not a Windows Server), where a backup leaves the user room. */
    public static boolean isClientOs()
    {
        // The match on "Server" is case-sensitive, and a missing os.name counts as a desktop
        // Windows.
        return isWindows && !System.getProperty( "os.name", "" ).contains( "Server" );
    }
}
