package com.ixdaria.cbs;

import com.ixdaria.obs.core.CoreSettings;
import com.ixdaria.obx.cxp.cloud.ProxySettings;

/**
 * The web console's view of the server's configuration.
 */
public class CbsServer
{
    private static final ServerConfig serverConfig = new ServerConfig();

    public static ServerConfig getServerConfig()
    {
        return serverConfig;
    }

    /**
     * The system log the pages write their errors and changes to.
     */
    public static com.ixdaria.obs.core.CoreServer.SystemLog getSystemLog()
    {
        return com.ixdaria.obs.core.CoreServer.getSystemLog();
    }

    /**
     * The server's settings (the database's SETTING rows).
     */
    public static class ServerConfig
    {
        /**
         * The proxy the server connects through: the settings ProxyEnabled, ProxyType, ProxyHost,
         * ProxyPort, ProxyUsername and ProxyPassword (empty where unset). With includeDisabled the
         * proxy is given even when it is switched off, as the proxy test needs; else a switched-off
         * proxy gives empty settings.
         */
        public ProxySettings getProxySettings(boolean includeDisabled)
        {
            // Any value other than "true" (case ignored), including an unset one, counts as
            // switched off.
            boolean enabled = "true".equalsIgnoreCase(setting("ProxyEnabled"));
            if (!enabled && !includeDisabled)
            {
                // All six values are empty rather than null, so callers need no null checks.
                return new ProxySettings(false, "", "", "", "", "");
            }
            return new ProxySettings(enabled, setting("ProxyType"), setting("ProxyHost"), setting("ProxyPort"), setting("ProxyUsername"),
                setting("ProxyPassword"));
        }

        private static String setting(String name)
        {
            String value = CoreSettings.getSetting(name);
            // An unset setting reads as "", and a value is trimmed: " 8080 " gives "8080".
            return (value == null) ? "" : value.trim();
        }
    }
}
