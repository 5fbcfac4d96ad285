/*
 * Picks and keeps one SQL Server backup manager for a backup set: ODBC when the set's backup mode
 * is "1", VSS otherwise. It also gives both subclasses shared logic for sources and databases.
 * getUsableSources filters the subclass's sources. loadDatabases splits them into fixed sources
 * and databases queried per server through listDatabasesOnServer, which first calls
 * detectNameStyle to choose the listMode passed to queryDatabases. getSourceList and
 * getDatabaseList load both lists lazily, and clearCache drops them. The computer name, fetched
 * once in the constructor, anchors every local check.
 */
package com.ixdaria.exchange;

import com.ixdaria.afc.util.PathUtil;
import com.ixdaria.afc.util.StringUtil;
import com.ixdaria.obx.cxp.cloud.BackupSet;
import com.ixdaria.obx.cxp.cloud.MSSQLSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public abstract class AbstractMSSQLBackupManager implements CacheManager, DatabaseNameLister
{
    /**
     * True when either the ODBC or the VSS manager has debug output on; it gates the diagnostic
     * message in updateSource.
     */
    public final static boolean  debug        = OdbcManager.debug || VssManager.debug;
    /** only 1 instance of either ODBC or VSS backup manager */
    private static AbstractMSSQLBackupManager instance = null;
    /**
     * Backup set given to the constructor; loadDatabases reads login credentials from its
     * application settings.
     */
    protected       BackupSet                 backupSet = null;
    
    /** 2 when the instance lists its databases by NAME, otherwise 1 */
    protected int                    listMode                  = 1;
    protected ServerSession          serverSession             = null;
    protected ConnectionHolder       connectionHolder          = null;
    /**
     * Sources reported as fixed, filled by loadDatabases; null means not loaded yet.
     */
    protected ArrayList              fixedSources              = null;
    /**
     * DatabaseInfo entries from every non-fixed source, filled together with fixedSources; null
     * means not loaded yet.
     */
    protected ArrayList              databaseList              = null;
    /**
     * Computer name from getComputerName, set once in the constructor and compared ignoring case
     * in every local check.
     */
    private   String                 localComputerName         = null;
    /**
     * Written only through setEnabled; the ODBC listener sets it true on any source event.
     */
    protected boolean                enabled                   = false;
    protected volatile ErrorLogger   logger                    = new ErrorLogger();
    
    /**
     * Entries may be String or DatabaseInfo; detectNameStyle inspects only the first one.
     */
    protected abstract ArrayList listInstances(String instanceName);
    /**
     * mode receives listMode, which detectNameStyle sets just before the call in
     * listDatabasesOnServer.
     */
    public    abstract ArrayList queryDatabases(String instanceName, String userName, String password, int mode);
    public    abstract String    getComputerName() throws BackupManagerException;
    public    abstract ComponentInfo findDatabase(String instanceName, String databaseName);
    /**
     * A result of "7" marks a legacy driver, which keeps "(local)" sources in getUsableSources.
     */
    protected abstract String getDriverVersion();
    public    abstract Collection listComponents(String pathname) throws ComponentException, BackupManagerException;
    public    abstract ArrayList listSources();
    public    abstract ArrayList listSubComponents(String instanceName, String databaseName);
    
    protected void setEnabled(boolean value)
    {
        this.enabled = value;
    }
    
    /**
     * Mode "1" gives the ODBC backup types; any other value, null included, gives the VSS
     * defaults.
     */
    public static BackupType[] getBackupTypes(BackupSet backupSet)
    {
        return "1".equals(backupSet.getMSSQLBackupMode()) ? MSSQLODBCBackupManager.getODBCBackupTypes() : MSSQLVSSBackupManager.getDefaultBackupTypes();
    }

    /**
     * Replaces the shared instance on every call, first clearing the previous one's cached lists.
     * The subclass is chosen by the same mode test as getBackupTypes.
     */
    public static AbstractMSSQLBackupManager getInstance(BackupSet backupSet, String instanceName)
    throws BackupManagerException
    {
        if (instance != null)
        {
            instance.clearCache();
        }
        
        instance = "1".equals(backupSet.getMSSQLBackupMode())
                 ? MSSQLODBCBackupManager.getODBCInstance(backupSet, instanceName)
                 : MSSQLVSSBackupManager.getVSSInstance(backupSet, instanceName);

        return instance;
    }

    /**
     * Compares ignoring case: true when name is longer than prefix, starts with it, and the
     * separator for name either follows the prefix or is its last char. With prefix C:\Data and a
     * backslash separator, c:\data\db matches, but c:\database does not, since chars 7 and 6 are
     * 'b' and 'a'. An empty prefix never matches.
     */
    public static boolean isPathPrefix(String prefix, String name)
    {
        int prefixLength = prefix.length();

        if (prefixLength == 0)
        {
            return false;
        }
        else if (name.startsWith("\\\\") && !prefix.startsWith("\\\\"))
        {
            // a UNC name only matches a UNC prefix
            return false;
        }
        else
        {
            char separator = PathUtil.getSeparatorChar(name);
            String lcPrefix = name.toLowerCase();
            String lcName = prefix.toLowerCase();
            return lcPrefix.length() > prefixLength && lcPrefix.startsWith(lcName) && (lcPrefix
                    .charAt(prefixLength) == separator || lcPrefix.charAt(prefixLength - 1) == separator);
        }
    }

    private boolean isLegacyVersion()
    {
        return "7".equals(getDriverVersion());
    }
    
    public boolean isSystemDatabase(String databaseName)
    {
        return OdbcManager.isSystemDatabase(databaseName);
    }

    /**
     * Collects a clone of each listed source, skipping the "." entry and, unless the driver is
     * legacy, any display name containing "(local)".
     */
    public ArrayList getUsableSources()
    {
        ArrayList sourceList = new ArrayList();

        for (Iterator it = listSources().iterator(); it.hasNext();)
        {
            SourceInfo sourceInfo = (SourceInfo)it.next();
            sourceInfo = sourceInfo.clone();

            String displayName = sourceInfo.getDisplayName();

            if (displayName.equals(".") || !isLegacyVersion() && displayName.indexOf("(local)") != -1)
            {
                continue;
            }

            sourceList.add(sourceInfo);
        }

        return sourceList;
    }

    /**
     * instanceName is a source key, and the local server key is swapped for "(local)" before
     * querying. Any query failure becomes a not-found BackupManagerException, and an empty result
     * becomes a DatabaseNotFoundException. String entries are replaced in place by DatabaseInfo
     * with an empty second argument.
     */
    public ArrayList listDatabasesOnServer(String userName, String password, String instanceName)
    throws BackupManagerException
    {
        // This local variable shadows the field of the same name, so the field is left unchanged.
        String localComputerName = instanceName;

        if (isLocalServer(instanceName))
        {
            localComputerName = "(local)";
        }

        // Must run before queryDatabases, because it sets the listMode passed there.
        detectNameStyle(localComputerName);
        ArrayList instances = null;

        try
        {
            instances = queryDatabases(localComputerName, userName, password, listMode);
        }
        catch (Exception e)
        {
            throw new BackupManagerException(SqlMessages.bundle.getMessage("SQL_M_ERR_NOTFOUND"));
        }

        if (instances.size() == 0)
        {
            throw new DatabaseNotFoundException(SqlMessages.bundle.getMessage("SQL_DATABASE_NOT_FOUND", localComputerName));
        }
        else
        {
            for (int i = 0; i < instances.size(); i++)
            {
                Object obj = instances.get(i);
                if (obj instanceof String)
                {
                    // Removing and then adding at the same index keeps the list's size and order,
                    // so the loop index stays valid.
                    instances.remove(i);
                    instances.add(i, new DatabaseInfo((String)obj, ""));
                }
            }

            return instances;
        }
    }

    /**
     * Returns each component path under pathname. On any failure it prints a message and returns
     * the paths gathered so far, possibly none.
     */
    @Override
    public Collection listDatabaseNames(String pathname)
    {
        ArrayList list = new ArrayList();
        try
        {
            Collection components = listComponents(pathname);
            for (Iterator it = components.iterator(); it.hasNext();)
            {
                ComponentInfo component = (ComponentInfo)it.next();
                list.add(component.getPath());
            }
        }
        catch (Exception ex)
        {
            System.out.println("Fail to list Database");
        }
        return list;
    }

    /**
     * Sets listMode to 2 only when the first entry's key, trimmed, equals NAME ignoring case. An
     * empty list or a null, blank or other key gives 1. A String entry is wrapped as DatabaseInfo
     * before its key is read. If listing throws, listMode keeps its prior value.
     */
    public void detectNameStyle(String instanceName)
    {
        try
        {
            ArrayList instances = listInstances(instanceName);
            if (instances.size() == 0)
            {
                listMode = 1;
            }
            else
            {
                Object obj = instances.get(0);
                DatabaseInfo database = null;
                if (obj instanceof String)
                {
                    database = new DatabaseInfo((String)obj, "");
                }
                else
                {
                    database = (DatabaseInfo)obj;
                }

                String key = database.getKey();

                if (key == null || "".equals(key.trim()) || !key.trim().toUpperCase().equals("NAME"))
                {
                    listMode = 1;
                }
                else
                {
                    listMode = 2;
                }
            }
        }
        catch (Exception e)
        {
            // do nothing
        }
    }

    /**
     * Lists already handed to callers are emptied too, because each is cleared before being
     * dropped; the next getter call reloads both.
     */
    @Override
    public void clearCache()
    {
        if (fixedSources != null)
        {
            fixedSources.clear();
            fixedSources = null;
        }

        if (databaseList != null)
        {
            databaseList.clear();
            databaseList = null;
        }
    }

    /**
     * Filters getDatabaseList, loading it if needed, down to the entries marked selected.
     */
    public ArrayList getSelectedItems()
    {
        ArrayList availableObjects = new ArrayList();
        ArrayList objectList = getDatabaseList();
        for (Iterator it = objectList.iterator(); it.hasNext();)
        {
            DatabaseInfo database = (DatabaseInfo)it.next();
            if (database.isSelected())
            {
                availableObjects.add(database);
            }
        }

        return availableObjects;
    }

    /**
     * Loading fills both lists, so this call also fills databaseList; the lock is the manager
     * instance.
     */
    public synchronized ArrayList getSourceList()
    {
        if (fixedSources == null)
        {
            loadDatabases();
        }

        return fixedSources;
    }

    public synchronized ArrayList getDatabaseList()
    {
        if (databaseList == null)
        {
            loadDatabases();
        }

        return databaseList;
    }

    /**
     * Rebuilds both lists from scratch, keeping fixed sources as they are and querying every other
     * source with the set's login and password. A source whose query throws is skipped silently,
     * so its databases are simply absent. The method is not synchronized itself, and the lazy
     * getters call it under the lock.
     */
    public void loadDatabases()
    {
        fixedSources = new ArrayList();
        databaseList = new ArrayList();
        // Assumes the application settings are MSSQLSettings; any other type throws
        // ClassCastException here.
        MSSQLSettings settings = (MSSQLSettings)backupSet.getApplicationSettings();

        String userName = settings.getLoginID();
        String password = settings.getPassword();

        ArrayList sourceList = getUsableSources();
        for (Iterator it = sourceList.iterator(); it.hasNext();)
        {
            SourceInfo source = (SourceInfo)it.next();
            if (source.isFixed())
            {
                fixedSources.add(source);
            }
            else
            {
                try
                {
                    ArrayList databases = listDatabasesOnServer(userName, password, source.getKey());
                    for (Iterator it2 = databases.iterator(); it2.hasNext();)
                    {
                        DatabaseInfo database = (DatabaseInfo)it2.next();
                        // Databases reported under "(local)" get the real computer name instead.
                        if (database.getInstanceName().equalsIgnoreCase("(local)"))
                        {
                            database.setInstanceName(localComputerName);
                        }

                        databaseList.add(database);
                    }

                }
                catch (Exception e)
                {
                    // do nothing
                }
            }
        }

    }

    public boolean isLocalServer(String instanceName)
    {
        return instanceName.equalsIgnoreCase(getLocalServerKey());
    }

    /**
     * For example HOST\(local) where File.separator is a backslash; isLocalServer compares against
     * it ignoring case.
     */
    public String getLocalServerKey()
    {
        return localComputerName + File.separator + "(local)";
    }
    
    /**
     * Stores the set and fetches the computer name before the server check, because
     * isLocalInstance reads it. A null set raises IllegalArgumentException. A server that is null,
     * empty or local by its first backslash token is accepted, and any other raises
     * RemoteInstanceException.
     */
    public AbstractMSSQLBackupManager(BackupSet backupSet)
    throws BackupManagerException
    {
        String s1;
        if (backupSet == null)
        {
            throw new IllegalArgumentException("[AbstractMSSQLBackupManager.constructor] Backup set cannot be null.");
        }
        else
        {
            this.backupSet = backupSet;
            localComputerName = getComputerName();
            s1 = backupSet.getMSSQLServer();
            if (s1 == null || "".equals(s1) || isLocalInstance(s1))
            {
                return;
            }
            else
            {
                throw new RemoteInstanceException(SqlMessages.bundle.getMessage("MSSQL_REMOTE_INSTANCE_NOT_SUPPORTED", s1));
            }
        }
    }

    /**
     * Returns false with no changes when no local source exists. Otherwise it runs updateSource on
     * the selected and then the deselected list, storing each back on the set only if it changed.
     * True means at least one list was stored.
     */
    public boolean updateSelectedSources(BackupSet backupSet)
    {
        SourceInfo sourceInfo = findLocalSource();
        if (sourceInfo == null)
        {
            return false;
        }
        boolean needUpdate = false;
        ArrayList selectedItems = backupSet.getSelectedSourceList();
        if (selectedItems.size() > 0 && updateSource(sourceInfo, selectedItems))
        {
            backupSet.setSelectedSourceList(selectedItems);
            needUpdate = true;
        }
        
        ArrayList deselectedItems = backupSet.getDeselectedSourceList();
        if (deselectedItems.size() > 0 && updateSource(sourceInfo, deselectedItems))
        {
            backupSet.setDeselectedSourceList(deselectedItems);
            needUpdate = true;
        }
        
        return needUpdate;
    }
    
    /**
     * Matches a key of exactly two backslash-separated tokens, both equal to the computer name,
     * such as HOST\HOST on computer host.
     */
    protected SourceInfo findLocalSource()
    {
        ArrayList sourceList = getUsableSources();

        for (Iterator it = sourceList.iterator(); it.hasNext();)
        {
            SourceInfo source = (SourceInfo)it.next();
            String tokens[] = StringUtil.split(source.getKey(), "\\");
            if (tokens.length == 2 && localComputerName.equalsIgnoreCase(tokens[0]) && localComputerName.equalsIgnoreCase(tokens[1]))
            {
                return source;
            }
        }

        return null;
    }

    /**
     * The local source's key serves as both instance and database name in findDatabase, and the
     * component's path becomes newPath. Entries already under newPath are left alone. Others are
     * URL-decoded and split on backslashes, and those from another computer are skipped. A bare
     * computer name adds newPath once, and a three-token entry under the key moves under newPath,
     * or under newPath\System Databases for a system database.
     */
    private boolean updateSource(SourceInfo instance, ArrayList list)
    {
        boolean modified = false;
        String path = instance.getKey();
        ComponentInfo component = findDatabase(path, path);
        if (component == null)
        {
            if (debug)
            {
                System.out.println("[AbstractMSSQLBackupManager.updateSource] Fail to found component " + path);
            }
            return false;
        }
        String newPath = component.getPath();
        // iterate over a copy, entries may be appended to list
        ArrayList sourceList = new ArrayList(list);
        for (int i = 0; i < sourceList.size(); i++)
        {
            String name = (String)sourceList.get(i);
            if (!name.toUpperCase().startsWith(newPath.toUpperCase()))
            {
                String item = new String(UrlEncoder.decode(name));
                String tokens[] = StringUtil.split(item, "\\");
                if (tokens.length == 0)
                {
                    continue;
                }
                if (!localComputerName.equalsIgnoreCase(tokens[0]))
                {
                    continue;
                }
                if (tokens.length == 1)
                {
                    if (!list.contains(newPath))
                    {
                        list.add(newPath);
                        modified = true;
                    }
                    continue;
                }
                if (tokens.length == 3 && item.toUpperCase().startsWith(path.toUpperCase()))
                {
                    String databaseName = PathUtil.getDatabaseName(item);
                    String parentPath = isSystemDatabase(databaseName)
                            ? newPath + "\\" + "System Databases" : newPath;
                    // Index i still names the same entry in list, because additions only go to its
                    // end.
                    list.set(i, parentPath + "\\" + UrlEncoder.encode(databaseName));
                    modified = true;
                }
            }
        }

        return modified;
    }

    /**
     * Compares the first backslash token with the computer name ignoring case, so HOST\SQL2 counts
     * as local on host; null or empty is never local.
     */
    public boolean isLocalInstance(String instance)
    {
        String tokens[];

        if (instance == null || "".equals(instance))
        {
            return false;
        }
        tokens = StringUtil.split(instance, "\\");
        if (tokens.length > 0)
        {
            return tokens[0].equalsIgnoreCase(localComputerName);
        }
        else
        {
            return false;
        }
    }
}
