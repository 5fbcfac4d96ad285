/*
 * SQL Server backup manager that reaches the server through an MssqlOdbcClient opened with the
 * backup set's login and the inherited component cache. It forwards instance, database, source and
 * component queries to that client. listComponents builds the selection tree from the inherited
 * visible-instance and server-database lists, grouping system databases under a "System Databases"
 * node per instance. A class-level block reads the NetBIOS computer name once, and getInstance
 * keeps one static manager for reuse until close clears it.
 */
package com.ixdaria.exchange;

import com.ixdaria.afc.util.StateHolder;
import com.ixdaria.afc.util.SystemInfo;
import com.ixdaria.afc.util.TimeUtil;
import com.ixdaria.obx.cxp.cloud.BackupSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class MssqlOdbcBackupManager extends AbstractMssqlBackupManager
{
    /**
     * Full, differential and log backup types offered in ODBC mode; the labels are read from the
     * message bundle when the class loads.
     */
    private static final KeyLabel[] backupTypes =
    {
            new KeyLabel("DATABASE", UiMessages.bundle.getMessage("UI_V_BACKUP_DB_FULL_BACKUP")),
            new KeyLabel("DIFFERENTIAL", UiMessages.bundle.getMessage("UI_V_BACKUP_DB_DIFFERENTIAL_BACKUP")),
            new KeyLabel("LOG", UiMessages.bundle.getMessage("UI_V_BACKUP_T_LOG_BACKUP"))
    };

    protected String[] invalidNameChars = { "\\", "/", ":", "*", "?", "\"", "<", ">", "|" };

    private int connectionMode = 1;

    private StateHolder util = new StateHolder();

    private MssqlOdbcClient odbcConnection;

    public static SystemInfo computerInfo = null;

    /**
     * The upper-cased NetBIOS name, or null when the lookup is unsupported, returns null or empty,
     * or fails.
     */
    public static String netBiosName = null;

    /**
     * The last manager made by getInstance, reused while the instance name and backup set still
     * match.
     */
    public static MssqlOdbcBackupManager instance2 = null;
    protected volatile String instanceName = "";
    public volatile BackupTask currentTask = null;
    
    /**
     * Each event this listener receives calls setUpdating(true) on this manager.
     */
    private ChangeListener listener = new MssqlBackupListener(this);
    
    static
    {
        // Any Throwable during the lookup is printed and swallowed so class loading still
        // succeeds, leaving computerInfo or netBiosName null.
        try
        {
            if (SystemInfo.supported)
            {
                computerInfo = new SystemInfo();
                String s = computerInfo.getNetBIOSComputerName();
                if (MssqlOdbcClient.DEBUG) { System.out.println(TimeUtil.getTimestamp() + " [MSSQLODBCBackupManager] NetBIOS computer name = \"" + s + "\""); }
                netBiosName = s == null || "".equals(s) ? null : s.toUpperCase();
            }
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }
    }
    
    public MssqlOdbcBackupManager(BackupSet backupSet, String instanceName) throws SqlException
    {
        super(backupSet);
        // The client is made after the super constructor, so the getServerName call made there
        // uses only the static MssqlOdbcClient.getComputerName.
        odbcConnection = MssqlOdbcClient.create("1", backupSet.getMSSQLLoginID(), backupSet.getMSSQLPassword(),
          cache);
        this.instanceName = instanceName;
    }
    
    public static KeyLabel[] getOdbcBackupTypes()
    {
        return backupTypes;
    }
    
    protected String getSqlVersion()
    {
        return odbcConnection.getVersion();
    }
    
    public ArrayList listInstances()
    {
       
        return odbcConnection.listInstances();
    }
    
    public ArrayList listDatabases(String instanceName)
    {
            return odbcConnection.listDatabases(instanceName);
    }
    
    public String getServerName() throws SqlException
    {
       return MssqlOdbcClient.getComputerName();
    }
    
    protected void setUpdating(boolean updating)
    {
        super.setUpdating(updating);
        // odbcConnection is still null if this runs before the constructor body assigns it.
        if (odbcConnection != null)
        {
        	odbcConnection.setUpdating(updating);
        }
    }
    
    public Collection listComponents(String nodePath)
    {
        // Callers pass encoded paths, and all comparisons below use the decoded form.
        nodePath = PathEncoder.decode(nodePath);
        
        if (MssqlOdbcClient.DEBUG)
        {
            System.out.println("[list] " + nodePath);
        }
        
        ArrayList initialSources = new ArrayList();
        ArrayList instances = getVisibleInstances();

        // An empty path lists instances whose name starts with the backup set's server setting, so
        // "PC1" selects both "PC1\SQL" and "PC1\SQL2"; offline instances get an offline type.
        if ("".equals(nodePath))
        {
            Iterator iInstances = instances.iterator();
            while (iInstances.hasNext())
            {
                SqlInstance instance = (SqlInstance) iInstances.next();
                if(instance.getName().startsWith(backupSet.getMSSQLServer()))
                {
                    MssqlSourceNode source = toSourceNode(instance);
                    if (instance.isOffline())
                    {
                        source.setType("OFFLINE_INSTANCE_TYPE");
                    }
                    initialSources.add(source);
                }
            }
        }
        else
        {
            // load individual instance
            for (Iterator j = instances.iterator(); j.hasNext();)
            {
                SqlInstance instance = (SqlInstance) j.next();
                String instanceDestNodePath = instance.getName();
                
                // A non-empty path must equal an instance name, or that name followed by "\System
                // Databases"; any other path lists nothing.
                if ((!(nodePath).equals(instanceDestNodePath)) && !(nodePath).equals(instanceDestNodePath + "\\" + "System Databases"))
                {
                    continue;
                }
                
                if (!instance.isOffline())
                {
                    try
                    {
                        Iterator k = listServerDatabases(instanceDestNodePath).iterator();
                        while (k.hasNext())
                        {
                            SqlDatabase db = (SqlDatabase) k.next();
                            String dbName = db.getName();
                            
                            // list system databases under "System Databases"
                            if (nodePath.endsWith("System Databases"))
                            {
                                if (MssqlOdbcClient.isSystemDatabase(dbName))
                                {
                                    initialSources.add(toSourceNode(db));
                                }
                            }
                            else if (MssqlOdbcClient.isSystemDatabase(dbName))
                            {
                                MssqlSourceNode systemDB = toSourceNode(new SystemDatabasesNode(instanceDestNodePath));
                                // contains depends on MssqlSourceNode equality to keep a single
                                // group node when there are several system databases.
                                if (!initialSources.contains(systemDB))
                                {
                                    initialSources.add(systemDB);
                                }
                            }
                            else
                            {
                                MssqlSourceNode source = toSourceNode(db);
                                if (db.isOffline())
                                {
                                    source.setType("OFFLINE_DATABASE_TYPE");
                                }
                                initialSources.add(source);
                            } 
                        }
                    }
                    catch (Exception e)
                    {
                    }
                }
            }
        }
        
        return initialSources;
    }
    
    public MssqlSourceNode getComponent(String nodePath, String destNodePath)
    {
        return odbcConnection.getComponent(nodePath, destNodePath, "");
    }
    
    private MssqlSourceNode toSourceNode(SqlItem item)
    {
        // Copies the type, path and display name; databases also carry their recovery model, size,
        // owner and creation date into the node.
        MssqlSourceNode source = new MssqlSourceNode(item.getType(), item.getPath(), item.getDisplayName(), "");
        if (item instanceof SqlDatabase)
        {
            source.setRecoveryModel(((SqlDatabase) item).getRecoveryModel());
            source.setSize(((SqlDatabase) item).getSize());
            source.setOwner(((SqlDatabase) item).getOwner());
            source.setCreationDate(((SqlDatabase) item).getCreationDate());
        }
        return source;
    }
    
    public ArrayList listSources(String instanceName, String pathName)
    {
        return odbcConnection
          .listSources(instanceName, pathName);
    }
    
    public synchronized static MssqlOdbcBackupManager getInstance(BackupSet backupSet, String instanceName) throws SqlException
    {
        // Reuse needs a non-null instance name equal to the stored one and an equal backup set;
        // anything else builds and stores a new manager.
        if (instance2 != null && instanceName != null && instanceName.equals(instance2.instanceName) && instance2.backupSet.equals(backupSet))
        {
            // reuse the previous instance
            return instance2;
        }
        else {
            instance2 = new MssqlOdbcBackupManager(backupSet, instanceName);
            return instance2;
        }
    }
    
    public void close()
    {
        super.close();
        
        // Clearing the static reference makes the next getInstance call build a new manager, even
        // when a different manager was stored.
        instance2 = null;
    }    
}
