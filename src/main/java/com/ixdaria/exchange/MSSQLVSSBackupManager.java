/*
 * Gives a browsable view of SQL Server instances and databases through the VSS driver, and makes
 * full, differential and incremental backup types available. Construction happens in a fixed
 * order: the OS check comes first, then the driver is created, then the SQL Writer registry entry
 * is confirmed and the service is started if it is stopped. listComponents asks the driver for
 * live components under COM initialization, then adds offline entries taken from the inherited
 * source list or selected databases. getVSSInstance shares one manager through a static field,
 * which clearCache resets along with the local caches.
 */
package com.ixdaria.exchange;

import com.ixdaria.afc.util.Idle;
import com.ixdaria.afc.util.WindowsUtil;
import com.ixdaria.obx.cxp.cloud.BackupSet;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * VSS variant; it offers full, differential and incremental backups. Construction requires a
 * supported OS and a registered, running SQL Writer service.
 */
public class MSSQLVSSBackupManager extends AbstractMSSQLBackupManager
{
    /**
     * These lookups run once at class load. getDefaultBackupTypes returns this array itself, not a
     * copy.
     */
    private static final BackupType backupTypes[] = new BackupType[] {
            new BackupType("DATABASE", UiMessages.bundle.getMessage("UI_V_BACKUP_DB_FULL_BACKUP")),
            new BackupType("DIFFERENTIAL", UiMessages.bundle.getMessage("UI_V_BACKUP_DB_DIFFERENTIAL_BACKUP")),
            new BackupType("INCREMENTAL", UiMessages.bundle.getMessage("UI_V_BACKUP_DB_INCREMENTAL_BACKUP"))
    };
    private VssManager driver = null;
    private String vssVersion;
    public static MSSQLVSSBackupManager cachedInstance    = null;
    /**
     * The flag is static, so every instance shares one start attempt while a check is in progress.
     */
    private static boolean               sqlWriterStarting = false;

    private int           retryCount    = 0;
    /**
     * Both lists are emptied by clearCache.
     */
    private ArrayList     instanceCache = new ArrayList();
    private ArrayList     databaseCache = new ArrayList();
    private ManagerCallbackBase callback = new VSSManagerCallback(this);    
    ManagerListenerBase listener = new VSSManagerListener(this);

    private ArrayList pendingSources = new ArrayList();
    private ArrayList pendingDatabases = new ArrayList();

    public volatile BackupFileFilter    session               = null;
    protected volatile String           instanceName          = "";

    /**
     * This constructor uses "" as the instance name.
     */
    public MSSQLVSSBackupManager(BackupSet backupSet)
    throws BackupManagerException
    {
        this(backupSet, "");
    }

    public MSSQLVSSBackupManager(BackupSet backupSet, String instanceName)
    throws BackupManagerException
    {
        super(backupSet);
        this.instanceName = instanceName;
        // The OS check runs before the driver is created, so an unsupported system fails without
        // touching VSS.
        checkVssSupported();

        try
        {
            driver = VssManager.create(backupSet.getApplicationVersion(), logger);
            vssVersion = VssManager.getVersion();
        }
        catch(SqlWriterException e)
        {
            // A missing SQL Writer is reported to the caller as SQL Server not installed.
            throw new SqlNotInstalledException(SqlMessages.bundle.getMessage("BS_MSSQL_NOT_INSTALLED"));        }
        catch(IOException e)
        {
            // An IOException is logged and thrown, so no manager is left without a driver.
            logger.log(e.getMessage());
            throw new SqlWriterException(e.getMessage());
        }

        // This runs only after the driver was created successfully. A missing registry entry or a
        // service that cannot start still makes the constructor throw.
        checkSqlWriterInstalled();
    }

    /**
     * Unlike the ODBC variant, the cache key is the instance name only, not the backup set.
     */
    public static synchronized MSSQLVSSBackupManager getVSSInstance(BackupSet backupSet, String instanceName)
    throws BackupManagerException
    {
        // Calling with a null name gives false here, so a new manager is built.
        if (cachedInstance != null && cachedInstance.instanceName.equals(instanceName))
        {
            return cachedInstance;
        }

        cachedInstance = new MSSQLVSSBackupManager(backupSet, instanceName);
        return cachedInstance;
    }

    public void checkVssSupported()
    throws VssNotSupportedException
    {
        // Either flag alone is enough to reject the OS.
        if (AppConfig.vssUnsupportedOsA || AppConfig.vssUnsupportedOsB)
        {
            throw new VssNotSupportedException(SqlMessages.bundle.getMessage("SQL_VSS_NOT_SUPPORTED_OS"));
        }
    }

    public void checkSqlWriterInstalled()
    throws SqlWriterException
    {
        WindowsUtil windowsUtil = PlatformUtil.getWindowsUtil();
        
        if (windowsUtil == null)
        {
            throw new SqlWriterException("Failed to load WindowsUtil");
        }
        
        // An empty result from the registry query means the SQLWriter service key is absent.
        if (windowsUtil.queryRegistry("HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\Services\\SQLWriter").isEmpty())
        {
            throw new SqlWriterException(SqlMessages.bundle.getMessage("SQLWRITER_NOT_FOUND_IN_REGISTRY"));
        }

        // Resets the flag so each check allows exactly one start attempt.
        sqlWriterStarting = false;
        ensureSqlWriterRunning();
    }

    /**
     * Starts the service once and then re-checks it. A second failure throws
     * SQLWRITER_UNABLE_TO_START instead of looping.
     */
    private void ensureSqlWriterRunning()
    throws SqlWriterException
    {
        WindowsUtil windowsUtil   = PlatformUtil.getWindowsUtil();

        if (windowsUtil == null)
        {
            // This is thrown before the try block, so it reaches the caller unchecked instead of
            // being turned into a SqlWriterException.
            throw new RuntimeException("Failed to load WindowsUtil");
        }

        try
        {
            // Here is the trace when the service is stopped. The first pass sets the flag and
            // calls startSqlWriter, which waits and calls back into this method. If the service is
            // still stopped on that second pass, the flag is already set, so an Exception is
            // thrown. The catch below rewraps it as a SqlWriterException carrying the same
            // message.
            boolean running = windowsUtil.isServiceRunning("sqlwriter");
            
            if (!running)
            {
                if (sqlWriterStarting)
                {
                    throw new Exception(SqlMessages.bundle.getMessage("SQLWRITER_UNABLE_TO_START"));
                }

                sqlWriterStarting = true;
                startSqlWriter();
            }
        }
        catch (IOException e)
        {
            if (VssManager.debug)
            {
                System.out.println("[MSSQLVSSBackupManager.checkSQLWriterState] " + e.getMessage());
            }

            // An IOException from the status query or from the start command is reported as SQL
            // Writer not installed.
            throw new SqlWriterException(SqlMessages.bundle.getMessage("SQLWRITER_NOT_INSTALLED"));
        }
        catch (Exception e)
        {
            // This also catches InterruptedException from the sleep, and the SqlWriterException
            // raised by the nested call, keeping only the message.
            throw new SqlWriterException(e.getMessage());
        }
    }

    private void startSqlWriter()
    throws IOException, InterruptedException, SqlWriterException
    {
        // Waits 5 seconds before re-checking, to give the service time to come up.
        ProcessRunner.run("cmd /c sc start sqlwriter", null, null);
        (new Idle()).sleep(5000L);
        // The recursion goes at most one level deep, because the flag was set before the start.
        ensureSqlWriterRunning();
    }

    @Override
    public ArrayList listSources()
    {
        return driver.listSources();
    }

    @Override
    protected ArrayList listInstances(String instanceName)
    {
        return driver.listInstances(instanceName);
    }

    @Override
    public String getComputerName()
    throws BackupManagerException
    {
        return VssManager.getComputerName();
    }

    @Override
    protected void setEnabled(boolean value)
    {
        super.setEnabled(value);
        if (driver != null)
        {
            driver.setEnabled(value);
        }
    }

    @Override
    protected String getDriverVersion()
    {
        return driver.getDriverVersion();
    }

    @Override
    public ArrayList queryDatabases(String instanceName, String userName, String password, int mode)
    {
        return driver.queryDatabases(instanceName, userName, password, mode);
    }

    @Override
    public Collection listComponents(String pathname)
    throws ComponentException
    {
        if (VssManager.debug)
        {
            System.out.println("[list] " + pathname);
        }

        // The COM initialize and uninitialize calls are paired in try/finally around the driver
        // call on this thread.
        WindowsUtil windowsUtil = PlatformUtil.getWindowsUtil();
        // COM is initialized on the calling thread before the driver is queried.
        windowsUtil.CoInitializeEx(0);
        Collection components = null;
        try
        {
            components = driver.listComponents(pathname, logger);
        }
        finally
        {
            windowsUtil.CoUninitialize();
        }
        // The driver's collection is copied, so the entries appended below never change it. A null
        // result becomes an empty list.
        Collection list = components != null ? new ArrayList(components) : new ArrayList();
        if ("".equals(pathname))
        {
            // At the root, fixed sources are appended as offline instances after the caches are
            // reloaded.
            loadDatabases();
            Iterator it = getSourceList().iterator();
            while(it.hasNext())
            {
                SourceInfo source = (SourceInfo)it.next();
                // Keys and display names are URL-encoded, matching the encoded form that paths
                // take elsewhere in this class.
                String instanceName = UrlEncoder.encode(source.getKey());
                String displayName =  UrlEncoder.encode(source.getDisplayName());
                list.add(new ComponentInfo("OFFLINE_INSTANCE_TYPE", instanceName, displayName, ""));
            }
        }
        else
        {
            // Below the root, the selected databases under pathname are appended as offline
            // databases.
            Iterator it = getSelectedItems().iterator();
            while(it.hasNext())
            {
                DatabaseInfo database = (DatabaseInfo)it.next();
                // A selected database is added only when its path lies under pathname.
                if (isPathPrefix(pathname, database.getPath()))
                {
                    list.add(new ComponentInfo("OFFLINE_DATABASE_TYPE", database.getPath(), database.getKey()));
                }
            }
        }
        return list;
    }

    public static BackupType[] getDefaultBackupTypes()
    {
        return backupTypes;
    }
    
    @Override
    public void clearCache()
    {
        super.clearCache();
        instanceCache.clear();
        databaseCache.clear();
        // The static manager is dropped too, so the next getVSSInstance call builds a new one.
        cachedInstance = null;
    }

    @Override
    public ComponentInfo findDatabase(String instanceName, String databaseName)
    {
        return driver.findDatabase(instanceName, databaseName, "");
    }

    @Override
    public ArrayList listSubComponents(String instanceName, String databaseName)
    {
        return driver.listSubComponents(instanceName, databaseName);
    }
}
