/*
 * Base for SQL Server backup managers. The static create method closes the previous manager, then
 * builds an ODBC or a VSS one from the backup set's mode, where "1" means ODBC. The constructor
 * records the local computer name and rejects a server setting that names another computer. That
 * name is later used to rewrite "(local)" references in settings and source lists. Instances and
 * databases are loaded lazily into cached lists by refreshCache and dropped by close, while the
 * listing itself is left to the abstract methods that subclasses implement.
 */
package com.ixdaria.exchange;

import com.ixdaria.afc.util.PathUtil;
import com.ixdaria.afc.util.StringUtil;
import com.ixdaria.obx.cxp.cloud.BackupSet;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * This class is the top level MSSQL backup manager<br>
 *
 */
public abstract class AbstractMssqlBackupManager implements SourceProvider, SqlBackupHandler
{
    /**
     * True when either the ODBC or the VSS client has debugging on; here it only gates console
     * output in updateSources.
     */
    public final static boolean DEBUG = MssqlOdbcClient.DEBUG || MssqlVssClient.DEBUG;
    
    /**
     * The last manager returned by create; it is closed before the next one is made.
     */
    private static AbstractMssqlBackupManager instance = null;
    
    protected BackupSet backupSet = null;
    
    protected int mode = 1;
    
    protected SourceTree sourceTree = null;
    
    protected DatabaseSelection dbSelection = null;
    
    /**
     * refreshCache fills this list and the databases list together; a null field means the list is
     * not loaded yet or was dropped by close, and the getters then reload it.
     */
    protected ArrayList instances = null;
    
    protected ArrayList databases = null;
    
    /**
     * Set once in the constructor and compared, ignoring case, with the first segment of instance
     * names and source paths.
     */
    private String localServerName = null;
    
    protected boolean updating = false;
    
    protected volatile ComponentCache cache = new ComponentCache();
    
    public AbstractMssqlBackupManager(BackupSet backupSet)
                                                          throws SqlException
    {
        if (backupSet == null)
        {
            throw new IllegalArgumentException("[AbstractMSSQLBackupManager.constructor] Backup set cannot be null.");
        }
        
        this.backupSet = backupSet;
        // getServerName is abstract and runs here before the subclass constructor body, so
        // implementations can rely only on static state. It must come before the check below,
        // which compares against this name.
        localServerName = getServerName();
        
        String instanceName = backupSet.getMSSQLServer();
        // A null or empty server setting is accepted. Otherwise its first segment must be the
        // local computer, so "PC1\SQLEXPRESS" passes on computer pc1 and "PC2\SQLEXPRESS" throws.
        if (instanceName != null && !"".equals(instanceName) && !isLocalInstanceName(instanceName))
        {
            throw new SqlDataException(BackupMessages.bundle.getMessage("MSSQL_REMOTE_INSTANCE_NOT_SUPPORTED",instanceName));
        }       
    }
    
    /**
     * Returns the list of objects to be displayed in the tree for database selection/deselection
     * @param instanceName - encoded node path for which the list is to be returned, an empty path lists the instances
     * @return Collection - a list of objects to be displayed in the tree
     * @throws ComponentListException
     */
    public abstract Collection listComponents(String instanceName) throws ComponentListException;
    
    /**
     * Returns list of SQL instances on the computer
     * @return ArrayList - a list of SQL instances
     */
    public abstract ArrayList listInstances();
    
    /**
     * Returns list of databases on an instance of SQL Server
     * @param instanceName name of the instance for which databases is to be listed
     * @return ArrayList - the list of databases
     */
    public abstract ArrayList listDatabases(String instanceName);
    
    protected abstract String getSqlVersion();
    
    public abstract ArrayList listSources(String instanceName, String node);
    
    public abstract String getServerName() throws SqlException;
    
    public abstract MssqlSourceNode getComponent(String nodePath, String destNodePath);
    
    protected void setUpdating(boolean updating)
    {
        this.updating = updating;
    }
    
    public static KeyLabel[] getBackupTypes(BackupSet bs)
    {
        KeyLabel[] backupTypes;
        // Only the exact string "1" selects the ODBC types; any other value, null included, falls
        // through to VSS.
        if ("1".equals(bs.getMSSQLBackupMode())) // ODBC mode
        {
            backupTypes = MssqlOdbcBackupManager.getOdbcBackupTypes();
        }
        else
        {
            // VSS mode
            backupTypes = MssqlVssBackupManager.getVssBackupTypes();
        }
        return backupTypes;
    }
    
    public static AbstractMssqlBackupManager create(BackupSet bs, String instanceName) throws SqlException
    {
        // The previous manager's cached lists are released first; closing an ODBC manager also
        // clears its reused static instance.
        if (instance != null)
        {
            instance.close();
        }
        
        AbstractMssqlBackupManager sp = null;
        
        if ("1".equals(bs.getMSSQLBackupMode())) // ODBC mode
        {
            sp = MssqlOdbcBackupManager.getInstance(bs, instanceName);
        }
        else
        {
            sp = MssqlVssBackupManager.getInstance(bs, instanceName);
        }
        
        instance = sp;
        
        return sp;
    }
    
    /** 
     * Returns true if the second path is a child path of the first
     * @param first
     * @param second
     * @return boolean
     */
    public static boolean isChildPath(String first, String second)
    {
        // The separator checked is the one PathUtil gives for the second path, and both paths are
        // lower-cased so the comparison ignores case. With a backslash separator, first "C:\Data"
        // and second "c:\data\db1" give true because the character at index 7 is the separator,
        // while "c:\database" gives false. A first path ending in the separator matches through
        // the check at index firstLen - 1. Equal paths give false because the second path must be
        // longer.
        int firstLen = first.length();
        if (firstLen == 0)
        {
            return false;
        }
        else if (second.startsWith("\\\\") && !first.startsWith("\\\\"))
        {
            // a UNC path is never a child of a non-UNC path
            return false;
        }
        else
        {
            char firstDirSep = PathUtil.getSeparator(second);
            second = second.toLowerCase();
            first = first.toLowerCase();
            
            return second.length() > firstLen
              && second.startsWith(first)
              && (second.charAt(firstLen) == firstDirSep || second.charAt(firstLen - 1) == firstDirSep);
        }
    }
    
    private boolean isVersion7()
    {
        return ("7").equals(getSqlVersion());
    }
    
    public boolean isSystemDatabase(String dbName)
    {
        return MssqlOdbcClient.isSystemDatabase(dbName);
    }
    
    /**
     * Returns clones of the listed instances. It drops any whose display name is ".", and, unless
     * getSqlVersion reports "7", any whose display name contains "(local)". The version is fetched
     * again for each instance.
     */
    public ArrayList getVisibleInstances()
    {
        ArrayList allInstances = listInstances();
        ArrayList visibleInstances = new ArrayList();
        
        for (Iterator i = allInstances.iterator(); i.hasNext();)
        {
            SqlInstance instance = (SqlInstance) i.next();
            instance = instance.clone();
            
            String iName = instance.getDisplayName();
            if (iName.equals("."))
            {
                continue;
            }
            else if (!isVersion7())
            {
                if (iName.indexOf("(local)") != -1)
                {
                    continue;
                }
            }
            
            visibleInstances.add(instance);
        }
        return visibleInstances;
    }
    
    /**
     * Returns the databases of a server, plain database names are wrapped as SqlDatabase entries
     * @param dbServerName
     * @return
     * @throws SqlException
     */
    public ArrayList listServerDatabases(String dbServerName) throws SqlException
    {
        // The full local name, for example "PC1\(local)" on computer PC1, is reduced to "(local)"
        // before listing.
        if (isLocalServer(dbServerName))
        {
            dbServerName = "(local)";
        }
        ArrayList dbList;
        try
        {
            dbList = listDatabases(dbServerName);
        }
        catch (Exception e)
        {
            throw new SqlException(BackupMessages.bundle.getMessage("SQL_M_ERR_NOTFOUND"));
        }
        // A null or empty result is raised as DatabaseNotFoundException, so a normal return always
        // holds at least one entry.
        if (dbList == null || dbList.size() == 0)
        {
            throw new DatabaseNotFoundException(BackupMessages.bundle.getMessage("SQL_DATABASE_NOT_FOUND",dbServerName));
        }
        // Plain string names are swapped for SqlDatabase entries at the same index, so order and
        // size stay the same; the list returned by listDatabases is changed in place.
        for (int i = 0; i < dbList.size(); i++)
        {
            Object item = dbList.get(i);
            if (item instanceof String)
            {
                String dbName = (String) item;
                dbList.remove(i);
                SqlDatabase sysDB = new SqlDatabase(dbName,"");
                dbList.add(i, sysDB);
            }
        }
        return dbList;
    }
    
    public List listSourcePaths(String instanceName)
    {
        List result = new ArrayList();
        // Any failure ends the loop and is only printed, so the result may be partial or empty but
        // is never null.
        try
        {
            Collection sources = listComponents(instanceName);
            for (Iterator it = sources.iterator(); it.hasNext();)
            {
                PickListItem item = (PickListItem) it.next();
                result.add(item.getDestPath());
            }
        }
        catch(Exception e)
        {
            System.out.println("Fail to list Database");
        }
        return result;
    }
    
    
    
    /**
     * clear empties the lists themselves, so a list already returned by getInstances or
     * getDatabases becomes empty too; the null fields make the next getter call reload.
     */
    public void close()
    {
        if (instances != null)
        {
            instances.clear();
            instances = null;
        }
        if (databases != null)
        {
            databases.clear();
            databases = null;
        }
    }
    
    public ArrayList getOfflineDatabases()
    {
        ArrayList offlineDatabases = new ArrayList();
        ArrayList dbs = getDatabases();
        
        for (Iterator i = dbs.iterator(); i.hasNext();)
        {
            SqlDatabase db = (SqlDatabase) i.next();
            if (db.isOffline())
            {
                offlineDatabases.add(db);
            }
        }
        
        return offlineDatabases;
    }
    
    public synchronized ArrayList getInstances()
    {
        // refreshCache fills both lists, so a later getDatabases call finds its list already
        // loaded.
        if (instances == null)
        {
            refreshCache();
        }
        return instances;
    }
    
    public synchronized ArrayList getDatabases()
    {
        if (databases == null)
        {
            refreshCache();
        }
        return databases;
    }
    
    public void refreshCache()
    {
        instances = new ArrayList();
        databases = new ArrayList();
        
        ArrayList instanceList = getVisibleInstances();
        for (Iterator i = instanceList.iterator(); i.hasNext();)
        {
            SqlInstance instance = (SqlInstance) i.next();
            
            // Offline instances are kept in the instance list, but their databases are not
            // queried.
            if (instance.isOffline())
            {
                instances.add(instance);
                continue;
            }
            instances.add(instance);
            
            try
            {
                Iterator j = listServerDatabases(instance.getName()).iterator();
                while (j.hasNext())
                {
                    SqlDatabase db = (SqlDatabase) j.next();
                    
                    // for databases on the (local) instance, use the computer name instead
                    if (db.getInstance().equalsIgnoreCase("(local)"))
                    {
                        db.setInstance(localServerName);
                    }
                    
                    databases.add(db);
                }
            }
            catch (Exception e)
            {
            }
        }
    }
    
    public boolean isLocalServer(String instanceName)
    {
        // getLocalInstanceName joins the computer name and "(local)" with File.separator, a
        // backslash on Windows. Only the full form such as "PC1\(local)" matches, ignoring case;
        // the bare computer name does not.
        return instanceName.equalsIgnoreCase(getLocalInstanceName());
    }
    
    public String getLocalInstanceName()
    {
        return localServerName + File.separator + "(local)";
    }
    
    /**
     * Resolve occurrences of (local) to computer name\instance<br>
     * 
     * @param backupSet the backup set to be updated
     * @return true if the setting is changed and need to be saved by client, false otherwise
     */
    public boolean resolveLocalServer(BackupSet backupSet)
    {
        // The contains test is case-sensitive, while the segment tests below ignore case.
        String mssqlServer = backupSet.getMSSQLServer();
        if (mssqlServer != null && !"".equals(mssqlServer))
        {
            if (mssqlServer.contains("(local)"))
            {
                // Split on backslash; with computer PC1, "(local)" becomes "PC1" and "PC1\(local)"
                // becomes "PC1". For three or more segments the "(local)" segment is dropped and
                // the remaining segments are joined back after the computer name. A second segment
                // other than "(local)" leaves the setting unchanged and returns false.
                String[] p = StringUtil.split(mssqlServer, "\\");
                
                if (p.length == 0)
                {
                    return false; // invalid format
                }
                
                if (p.length == 1)
                {
                    if ("(local)".equalsIgnoreCase(p[0]))
                    {
                        // only contains "(local)"
                        backupSet.setMSSQLServer(localServerName);
                        return true;
                    }
                }
                else if (p.length == 2)
                {
                    if ("(local)".equalsIgnoreCase(p[1]))
                    {
                        // "<computername>\(local)"
                        backupSet.setMSSQLServer(p[0]);
                        return true;
                    }
                }
                else if (p.length >= 3)
                {
                    if ("(local)".equalsIgnoreCase(p[1]))
                    {
                        // "<computername>\(local)\instance\..."
                        backupSet.setMSSQLServer(p[0] + "\\" + StringUtil.join(p, "\\", 2, p.length - 2));
                        return true;
                    }
                }
            }
        }
        return false;
    }
    
    public boolean updateSelectedSources(BackupSet backupSet)
    {
        // Without a visible instance whose name is the local computer name twice, nothing changes
        // and false is returned.
        SqlInstance instance = findLocalInstance();
        
        if (instance == null)
        {
            return false;
        }
        
        boolean updated = false;
        
        // Each list is rewritten only when non-empty, and it is written back to the backup set
        // only if updateSources changed it; the result is true if either list changed.
        List sources = backupSet.getSelectedSourceList();
        if (sources.size() > 0 && updateSources(instance, sources))
        {
            backupSet.setSelectedSourceList(sources);
            updated = true;
        }
        
        sources = backupSet.getDeselectedSourceList();
        if (sources.size() > 0 && updateSources(instance, sources))
        {
            backupSet.setDeselectedSourceList(sources);
            updated = true;
        }
        
        return updated;
    }
    
    protected SqlInstance findLocalInstance()
    {
        SqlInstance instance = null;
        
        ArrayList instances = getVisibleInstances();
        for (Iterator i = instances.iterator(); i.hasNext();)
        {
            SqlInstance inst = (SqlInstance) i.next();
            // Only a two-segment name whose segments both equal the local computer name, ignoring
            // case, matches, such as "PC1\PC1" on PC1; the first such instance wins.
            String[] v = StringUtil.split(inst.getName(), "\\");
            if (v.length != 2)
            {
                continue;
            }
            if (localServerName.equalsIgnoreCase(v[0]))
            {
                if (localServerName.equalsIgnoreCase(v[1]))
                {
                    instance = inst;
                    break;
                }
            }
        }
        return instance;
    }
    
    private boolean updateSources(SqlInstance instance, List sources)
    {
        boolean updated = false;
        
        String nodePath = instance.getName();
        // The instance's own path is passed as both node path and destination; the destination
        // path of the returned node becomes the new prefix for entries.
        PickListItem source = getComponent(nodePath, nodePath);
        if (source == null)
        {
            if (DEBUG)
            {
                System.out.println("[AbstractMSSQLBackupManager.updateSource] Fail to found component " + nodePath);
            }
            return updated;
        }
        
        String instanceDestNodePath = source.getDestPath();
        
        // iterate over a snapshot, the changes are written to the given list
        List entries = new ArrayList(sources);
        // A copy is walked because new entries may be appended to sources. Indexes still line up,
        // since appends go to the end and replacements use set.
        for (int i = 0; i < entries.size(); i++)
        {
            String entry = (String)entries.get(i);
            // Entries already under the destination prefix, ignoring case, are skipped, so a
            // second run changes nothing.
            if (entry.toUpperCase().startsWith(instanceDestNodePath.toUpperCase()))
            {
                // already updated
                continue;
            }
            
            // Entries are stored encoded; the decoded form must start with the local computer name
            // to be rewritten.
            String decodedEntry = new String(PathEncoder.decode(entry));
			String[] v = StringUtil.split(decodedEntry, "\\");
			if (v.length == 0)
			{
				continue; // invalid format
			}
			
			if (!localServerName.equalsIgnoreCase(v[0]))
			{
				continue; // not from local server
			}
			
			// A bare computer entry is kept, and the instance destination is added once, guarded
			// by contains.
			if (v.length == 1)
			{
				// "\\computername" - changed to "\\computername\(local)\<db_instance_name>"
				if (!sources.contains(instanceDestNodePath))
				{
                    sources.add(instanceDestNodePath);
					updated = true;
				}
			}
			else if (v.length == 3)
			{
				// Only three-segment paths under this instance's name are moved; shorter and
				// longer paths are left as they are.
				if (decodedEntry.toUpperCase().startsWith(nodePath.toUpperCase()))
				{
					// "\\computername\instancename\dbname" - changed to "\\computername\(local)\<db_instance_name>\dbname"
                    String dbPath = PathUtil.getFileName(decodedEntry);
					// A system database becomes the destination followed by "\System Databases\"
					// and its encoded name, while a user database becomes the destination followed
					// by "\" and its encoded name.
					String dbPathEntry = isSystemDatabase(dbPath) ? instanceDestNodePath + "\\" + "System Databases" : instanceDestNodePath;
					sources.set(i, dbPathEntry + "\\" + PathEncoder.encode(dbPath));
                    updated = true;
				}
			}
        }
        return updated;
    }
    
    public boolean isLocalInstanceName(String instanceName)
    {
        // A null or empty name is never local; otherwise only the first backslash segment is
        // compared with the computer name, ignoring case.
        if (instanceName == null || "".equals(instanceName))
        {
            return false;
        }
        String[] v = StringUtil.split(instanceName, "\\");
		if (v.length > 0)
		{
			return v[0].equalsIgnoreCase(localServerName);
		}
        return false;
    }
    
}
