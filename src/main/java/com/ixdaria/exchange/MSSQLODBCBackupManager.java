/*
 * Gives a browsable view of SQL Server instances and databases through an ODBC driver object, and
 * makes full, differential and log backup types available. The constructor creates the
 * OdbcManager, and most query methods pass straight through to it. listComponents turns usable
 * sources and per-instance database lists into ComponentInfo entries for three kinds of path:
 * root, instance and system-databases folder. getODBCInstance keeps one shared manager in a static
 * field, and clearCache empties that field. The NetBIOS name is read once, when the class loads.
 */
package com.ixdaria.exchange;

import com.ixdaria.afc.util.DateUtil;
import com.ixdaria.afc.util.TextBuffer;
import com.ixdaria.afc.util.WindowsUtil;
import com.ixdaria.obx.cxp.cloud.BackupSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * ODBC variant; it offers full, differential and log backups.
 */
public class MSSQLODBCBackupManager extends AbstractMSSQLBackupManager
{
    /**
     * The message lookups run once at class load. getODBCBackupTypes hands out this same array, so
     * changing one of its elements changes it for every caller.
     */
    private static final BackupType backupTypes[] = new BackupType[] {
            new BackupType("DATABASE", UiMessages.bundle.getMessage("UI_V_BACKUP_DB_FULL_BACKUP")),
            new BackupType("DIFFERENTIAL", UiMessages.bundle.getMessage("UI_V_BACKUP_DB_DIFFERENTIAL_BACKUP")),
            new BackupType("LOG", UiMessages.bundle.getMessage("UI_V_BACKUP_T_LOG_BACKUP"))
    };
    protected String invalidNameChars[] = new String[] { "\\", "/", ":", "*", "?", "\"", "<", ">", "|" };

    private int mode = 1;
    private TextBuffer buffer = new TextBuffer();

    private OdbcManager driver;

    public static WindowsUtil windowsUtil = null;
    public static String      computerName    = null;
    /**
     * Caches the upper-cased NetBIOS name. It stays null off Windows, when the name is blank, or
     * when loading fails.
     */
    static
    {
        // Catching Throwable stops any failure here, including errors raised while the Windows
        // helper loads, from aborting class initialization. The stack trace is printed and both
        // fields stay null.
        try
        {
            if (WindowsUtil.available)
            {
                windowsUtil = new WindowsUtil();
                String netBiosComputerName = windowsUtil.getNetBIOSComputerName();
                if (OdbcManager.debug)
                {
                    System.out.println(DateUtil.getTimestamp()+" [MSSQLODBCBackupManager] NetBIOS computer name = \""+netBiosComputerName+"\"");
                }
                // Only null and "" count as blank, and no trimming is done. So "srv01" becomes
                // "SRV01", while " " is kept as a single space.
                computerName = (netBiosComputerName != null && !"".equals(netBiosComputerName)) ? netBiosComputerName.toUpperCase() : null;
            }
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }
    }

    public static MSSQLODBCBackupManager     cachedInstance   = null;
    protected            volatile String     instanceName     = "";

    /**
     * The listener receives this while fields are being initialized, which is before the
     * constructor body assigns driver and instanceName.
     */
    private ManagerListener listener = new ODBCManagerListener(this);

    public MSSQLODBCBackupManager(BackupSet backupSet, String instanceName)
    throws BackupManagerException
    {
        super(backupSet);
        // The driver is created after super(backupSet), so it is given the logger as the
        // superclass left it.
        driver = OdbcManager.create("1", logger);
        this.instanceName = instanceName;
    }

    public static BackupType[] getODBCBackupTypes()
    {
        return backupTypes;
    }

    @Override
    protected ArrayList listInstances(String instanceName)
    {
        return driver.listInstances(instanceName);
    }

    @Override
    protected String getDriverVersion()
    {
        return driver.getDriverVersion();
    }

    @Override
    public ArrayList listSources()
    {
        return driver.listSources();
    }

    @Override
    protected void setEnabled(boolean value)
    {
        super.setEnabled(value);
        // driver is null until the constructor body assigns it, so this check covers any call that
        // arrives before then.
        if (driver != null)
        {
            driver.setEnabled(value);
        }
    }

    @Override
    public ArrayList queryDatabases(String instanceName, String userName, String password, int mode)
    {
        return driver.queryDatabases(instanceName, userName, password, mode);
    }

    @Override
    public String getComputerName()
    throws BackupManagerException
    {
        return OdbcManager.getComputerName();
    }
    
    /**
     * An empty path lists the sources whose key starts with the configured server. An instance
     * path lists its user databases plus one "System Databases" folder. The folder path lists only
     * the system databases.
     */
    @Override
    public Collection listComponents(String pathname)
    throws BackupManagerException
    {
        // The path is decoded first, so the comparisons below run against plain source keys rather
        // than encoded text.
        pathname = UrlEncoder.decode(pathname);
        
        if (OdbcManager.debug)
        {
            System.out.println("[list] " + pathname);
        }

        ArrayList components = new ArrayList();
        ArrayList sources = getUsableSources();
        if ("".equals(pathname))
        {
            Iterator it = sources.iterator();
            while (it.hasNext())
            {
                // Each element is cast to SourceInfo, so a source of any other type raises
                // ClassCastException.
                SourceEntry objInfo = (SourceInfo)it.next();
                // This is a prefix test. For server "SQL01", a key such as "SQL01\INST1" passes.
                if (!objInfo.getKey().startsWith(backupSet.getMSSQLServer()))
                {
                    continue;
                }
                components.add(toComponent(objInfo));
            }
        }
        else
        {
            String key = "";

            Iterator it = sources.iterator();
            while (it.hasNext())
            {
                SourceInfo source = (SourceInfo)it.next();
                String sourceName = source.getKey();

                // For key "SQL01\INST1", the paths accepted are "SQL01\INST1" itself and
                // "SQL01\INST1\System Databases".
                if (!pathname.equals(sourceName)
                   && !pathname.equals(sourceName + "\\" + "System Databases"))
                {
                    continue;
                }

                // Databases are fetched for each matching source, using the login and password
                // stored in the backup set.
                ArrayList databases = listDatabasesOnServer(backupSet.getMSSQLLoginID(), backupSet.getMSSQLPassword(), sourceName);
                Iterator it2 = databases.iterator();
                while (it2.hasNext())
                {
                    DatabaseInfo database = (DatabaseInfo)it2.next();
                    String databaseName = database.getKey();

                    // Under the folder path, only system databases are added. A user database is
                    // skipped.
                    if (pathname.endsWith("System Databases"))
                    {
                        if (OdbcManager.isSystemDatabase(databaseName))
                        {
                            components.add(toComponent(database));
                        }
                        continue;
                    }

                    // In the instance view, every system database maps to the same folder entry
                    // built from the source name. The first one adds it and the rest are skipped.
                    if (OdbcManager.isSystemDatabase(databaseName))
                    {
                        // insert system Database
                        ComponentInfo component = toComponent(new InstanceSource(sourceName));

                        // do not insert the same entry again
                        if (components.contains(component)) continue;

                        components.add(component);

                        continue;
                    }

                    components.add(toComponent(database));
                }
            }
        }
        return components;
    }

    @Override
    public ComponentInfo findDatabase(String instanceName, String databaseName)
    {
        return driver.findDatabase(instanceName, databaseName, "");
    }

    private ComponentInfo toComponent(SourceEntry source)
    {
        return new ComponentInfo(source.getType(), source.getPath(), source.getDisplayName());
    }

    @Override
    public ArrayList listSubComponents(String instanceName, String databaseName)
    {
        return driver.listSubComponents(instanceName, databaseName);
    }

    /**
     * Reused only when the instance name and backup set both match; otherwise it is replaced.
     */
    public synchronized static MSSQLODBCBackupManager getODBCInstance(BackupSet backupSet, String instanceName)
    throws BackupManagerException
    {
        // A null instanceName never matches, so it always leads to a new manager.
        if (cachedInstance != null && instanceName != null && instanceName.equals(cachedInstance.instanceName) && cachedInstance.backupSet.equals(backupSet))
        {
            return cachedInstance;

        }

        // The previous cached manager is dropped from the field without any other call made on it.
        cachedInstance = new MSSQLODBCBackupManager(backupSet, instanceName);
        return cachedInstance;
    }

    @Override
    public void clearCache()
    {
        // Also drops the cached singleton so the next call builds a new instance.
        super.clearCache();
        cachedInstance = null;
    }

}
