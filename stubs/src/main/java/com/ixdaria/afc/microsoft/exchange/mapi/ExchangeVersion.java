package com.ixdaria.afc.microsoft.exchange.mapi;

/**
 * STAND-IN for the MAPI library's Exchange version checks. Versions are dotted numbers
 * ("15.0.1497.2"); the server's is empty while no server reported one (the message backup
 * manager reaches the server over EWS, whose client reads no server version).
 */
public class ExchangeVersion
{
    static volatile String serverVersion = "";

    /** Mailbox-level backup needs Exchange 2007 (8) or later; an unknown version is taken as current. */
    public static boolean supportsMailboxBackup(String version)
    {
        return major(version) < 0 || major(version) >= 8;
    }

    public static boolean isMajorVersion(String version, String major)
    {
        return major(version) >= 0 && String.valueOf(major(version)).equals(major);
    }

    public static String getServerVersion()
    {
        return serverVersion;
    }

    private static int major(String version)
    {
        try
        {
            return Integer.parseInt(version.trim().split("\\.")[0]);
        }
        catch (RuntimeException e)
        {
            return -1;
        }
    }
}
