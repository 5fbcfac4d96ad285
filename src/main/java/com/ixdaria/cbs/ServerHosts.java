package com.ixdaria.cbs;

import com.ixdaria.obs.core.CoreSettings;

/**
 * The licence servers, tried in turn: the setting LicenseServerHosts (comma-separated), read when
 * the class loads; this machine when it is not set.
 */
public class ServerHosts
{
    public static final String HOSTS_SETTING = "LicenseServerHosts";

    public static final String[] HOSTS = hosts();

    private static String[] hosts()
    {
        // Without a database manager the setting is not read, and the loopback address is used.
        String s = (CoreSettings.getDbsManager() == null) ? null : CoreSettings.getSetting(HOSTS_SETTING);
        // Spaces around commas are dropped: " a , b " gives ["a","b"]. The setting is read once,
        // so a change needs a restart.
        return ((s == null) || s.isBlank()) ? new String[] { "127.0.0.1" } : s.trim().split("\\s*,\\s*");
    }
}
