package com.ixdaria.rdr.core;

import com.ixdaria.obs.core.CoreSettings;
import com.ixdaria.obs.core.ObsManager;
import com.ixdaria.rdr.core.dbs.admin.SystemLog$Type;

import java.security.SecureRandom;

/**
 * The redirector side of the server: its logger (the system log) and its licence key (settings
 * LicenseeName and ProductKey; RandomKey is made once and kept), and the licence servers' port
 * (setting LicenseServerPort, 443 when not set).
 */
public class Config
{
    public static final String LICENSEE_NAME = "LicenseeName";

    public static final String PRODUCT_KEY = "ProductKey";

    public static final String RANDOM_KEY = "RandomKey";

    public static final String LICENSE_SERVER_PORT = "LicenseServerPort";

    /**
     * One logger for the whole server, made when the class loads.
     */
    private static final Logger logger = new Logger();

    /**
     * The server.xml the server runs with (its connectors): server.xml in the conf folder, set by
     * CorePaths.init.
     */
    public static String serverXmlPath;

    public static Logger getLogger()
    {
        return logger;
    }

    public static LicenseKeyParam getLicenseKeyParam()
    {
        // A new object on each call. Its getters read the settings anew each time.
        return new LicenseKeyParam();
    }

    public static String getLicenseServerPort()
    {
        String port = CoreSettings.getSetting(LICENSE_SERVER_PORT);
        // Blank or unset gives "443". Any other value is returned trimmed but is not checked to be
        // a number.
        return ((port == null) || port.isBlank()) ? "443" : port.trim();
    }

    private static String setting(String name)
    {
        String s = CoreSettings.getSetting(name);
        // Unset settings read as "", never null.
        return (s == null) ? "" : s;
    }

    /**
     * The server's licence key as configured.
     */
    public static class LicenseKeyParam
    {
        public String getLicenseeName()
        {
            return setting(LICENSEE_NAME);
        }

        public String getProductKey()
        {
            return setting(PRODUCT_KEY);
        }

        /**
         * This installation's random key, made at the first call.
         */
        public synchronized String getRandomKey()
        {
            String key = setting(RANDOM_KEY);
            if (key.isEmpty())
            {
                // Masking with Long.MAX_VALUE clears the sign bit, so there is no minus sign. The
                // result is at most 16 upper-case hex digits, up to 7FFFFFFFFFFFFFFF, with no
                // leading zeros.
                key = Long.toHexString(new SecureRandom().nextLong() & Long.MAX_VALUE).toUpperCase();
                try
                {
                    // Stored before returning, so later calls read the same key. If storing fails,
                    // this throws and no key is returned.
                    ObsManager.getDbsManager().setSetting(RANDOM_KEY, key);
                }
                catch (Exception e)
                {
                    // Wrapped unchecked, so callers of the getter need no throws clause.
                    throw new RuntimeException("[Config.LicenseKeyParam.getRandomKey] " + e, e);
                }
            }
            return key;
        }
    }

    /**
     * Writes into the system log; the last two arguments are the login name and the host it is
     * about ("" for the server itself).
     */
    public static class Logger
    {
        public void logSystemInfo(String msg, SystemLog$Type type, String loginName, String host)
        {
            log(type, loginName, host, msg);
        }

        public void logSystemError(String msg, Throwable t, SystemLog$Type type, String loginName, String host)
        {
            // The throwable's toString, its class and message, follows the text; no stack trace is
            // logged.
            log(type, loginName, host, msg + ": " + t);
        }

        private void log(SystemLog$Type type, String loginName, String host, String msg)
        {
            try
            {
                // The entry is stored under the type's constant name, e.g. "SystemError".
                ObsManager.getDbsManager().addSystemLog(type.name(), loginName, host, msg);
            }
            catch (Exception e)
            {
                // A log entry that cannot be written goes to standard error instead of failing the
                // caller.
                System.err.println("[Config.Logger] " + type + " " + msg + " (not logged: " + e + ")");
            }
        }
    }
}
