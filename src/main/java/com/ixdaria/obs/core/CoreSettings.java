package com.ixdaria.obs.core;

import com.ixdaria.obs.core.dbs.DbsManager;
import com.ixdaria.obs.core.dbs.UserCacheManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

/**
 * The server's settings. At start they are read from conf/settings.properties in the server's home
 * folder into the database; the system user (SystemUser, SystemPwd) is one of them.
 */
public class CoreSettings
{
    public static final String SETTINGS_FILE = "settings.properties";

    public static final String SYSTEM_USER = "SystemUser";

    public static final String SYSTEM_PWD = "SystemPwd";

    private static DbsManager dbsManager;

    private static SystemSettings systemSettings;

    private static UserCacheManager userCacheManager;

    /**
     * Opens (or creates) the server's database under home and loads the settings file into it.
     */
    public static synchronized void init(File home) throws Exception
    {
        // The paths come first: the database file below lives in CorePaths.dbFolder.
        CorePaths.init(home);
        dbsManager = new DbsManager(new File(CorePaths.dbFolder, "cbs.db"));
        File f = new File(CorePaths.confFolder, SETTINGS_FILE);
        if (f.isFile())
        {
            Properties p = new Properties();
            try (InputStream in = new FileInputStream(f))
            {
                p.load(in);
            }
            // Every property in the file overwrites its database value at each start. Settings
            // found only in the database stay as they are.
            for (String name : p.stringPropertyNames())
            {
                dbsManager.setSetting(name, p.getProperty(name));
            }
        }
        // "system" is set only when neither the file nor the database names a system user.
        // SystemPwd gets no default and may be null.
        if (dbsManager.getSetting(SYSTEM_USER) == null)
        {
            dbsManager.setSetting(SYSTEM_USER, "system");
        }
        // Built after the settings are loaded, since both read the database.
        systemSettings = new SystemSettings();
        userCacheManager = new UserCacheManager(dbsManager);
    }

    public static DbsManager getDbsManager()
    {
        return dbsManager;
    }

    public static UserCacheManager getUserCacheManager()
    {
        return userCacheManager;
    }

    public static SystemSettings getSystemSettings()
    {
        return systemSettings;
    }

    /**
     * What an advertisement ID looks like: the number the database gave it.
     */
    public static java.util.regex.Pattern getAdvertisementIdConfig()
    {
        // A new Pattern on each call; the whole ID must be digits, so "42" passes and "-1" fails.
        return java.util.regex.Pattern.compile("[0-9]+");
    }

    /**
     * Whether the server writes its debug log (system property cbs.debug).
     */
    public static boolean isDebugEnabled()
    {
        // True only when the property is "true", in any letter case.
        return Boolean.getBoolean("cbs.debug");
    }

    /**
     * Writes a line to the server's log.
     */
    public static void log(String msg)
    {
        java.util.logging.Logger.getLogger("cbs").info(msg);
    }

    public static String getSetting(String name)
    {
        try
        {
            return dbsManager.getSetting(name);
        }
        catch (Exception e)
        {
            // Called before init, the null manager's NullPointerException is wrapped here too.
            throw new RuntimeException("[CoreSettings.getSetting] " + name, e);
        }
    }

    /**
     * Whether the server sells its system users subscriptions through the shop (the setting
     * SubscriptionMode is Y): their backup user settings then show a subscription in place of the
     * licence.
     */
    public static boolean isSubscriptionMode()
    {
        // A missing setting or any value but "Y" means no subscription mode.
        return "Y".equals(getSetting("SubscriptionMode"));
    }

    /**
     * The system user: the server's first administrator, whose name and password are settings.
     */
    public static class SystemSettings
    {
        public String getSystemUser()
        {
            return getSetting(SYSTEM_USER);
        }

        public String getSystemPwd()
        {
            return getSetting(SYSTEM_PWD);
        }
    }
}
