package com.ixdaria.sharepoint;

import com.ixdaria.afc.microsoft.DatabaseManager;
import com.ixdaria.afc.microsoft.SqlDatabaseNotFoundException;
import com.ixdaria.afc.microsoft.MSSQLComponent;
import com.ixdaria.afc.microsoft.SqlException;
import com.ixdaria.afc.microsoft.RemoteInstanceNotSupportedException;
import com.ixdaria.afc.microsoft.SqlDatabaseNode;
import com.ixdaria.afc.microsoft.SqlInstanceNode;
import com.ixdaria.afc.microsoft.SQLServerHelper;
import com.ixdaria.afc.microsoft.SQLServerMgr;
import com.ixdaria.afc.microsoft.exchange.mapi.MapiException;
import com.ixdaria.afc.util.DateUtil;
import com.ixdaria.afc.util.PathUtil;
import com.ixdaria.afc.util.StringUtil;
import com.ixdaria.afc.vssdatabase.ListenerList;
import com.ixdaria.afc.vssdatabase.VSSComponent;
import com.ixdaria.cloudbacko.core.action.DatabaseListProvider;
import com.ixdaria.obx.core.backup.file.BackupSourceManager;
import com.ixdaria.cloudbacko.core.profile.BackupSet;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.EventListener;
import java.util.Iterator;
import java.util.List;

public abstract class BaseBackupManager implements DatabaseManager, DatabaseListProvider, BackupSourceManager
{
	/**
	 * Debug output is on when either the SQL Server manager or the helper has debugging enabled.
	 */
	public static final boolean debug = SQLServerMgr.debug || SQLServerHelper.debug;
	/**
	 * Only one manager is tracked at a time. getBackupManager releases the previous one before
	 * creating the next.
	 */
	private static BaseBackupManager currentManager = null;
	
	protected BackupSet backupSet = null;
	
	protected int mode = 1;

	protected RestoreSession filter = null;
	protected RestoreHandler restoreHandler = null;

	protected ArrayList instanceList = null;
	protected ArrayList databaseList = null;
	
	private String localServerName;
	protected boolean loaded = false;

	/**
	 * The backup set must not be null. A stored instance whose first backslash token is not the
	 * local server name is rejected, while an empty or null instance is accepted.
	 */
	public BaseBackupManager(BackupSet backupSet) throws SqlException
	{
		if (backupSet == null)
		{
			throw new IllegalArgumentException("[AbstractMSSQLBackupManager.constructor] Backup set cannot be null.");
		}
		
		this.backupSet = backupSet;
		
		// The local server name must be resolved first, because isLocalServerName compares against
		// it.
		localServerName = getLocalServer();

		String backupInstance = backupSet.getMSSQLServer();
		
		if (backupInstance != null && !"".equals(backupInstance))
		{
			if (!isLocalServerName(backupInstance))
			{
				throw new RemoteInstanceNotSupportedException(BackupMessages.instance.getMessage("MSSQL_REMOTE_INSTANCE_NOT_SUPPORTED", backupInstance));
			}
		}
	}
	
	// returns the database files of the given database
	public abstract ArrayList listDatabaseFiles(String serverName, String databaseName);
	
	// returns the databases under the given instance
	public abstract ArrayList listDatabases(String serverName);
	
	@SuppressWarnings("rawtypes")
	public abstract Collection listComponents(String server) throws MapiException;
	
	public abstract MSSQLComponent findComponent(String databaseName, String serverName);
    
    protected abstract String getAuthMode();

	public abstract boolean needsFullBackup(String databaseName);       
	public abstract boolean isExcludedDatabase(String databaseName);
	
	public abstract String getLocalServer() throws SqlException;
	
	public abstract ArrayList listInstances();
	
    /**
     * Add a EventListener of VssDatabase
     * @param listener EventListener
     */
    public void addListener(EventListener listener)
    {
        listeners.add(listener);
    }
    
    /**
     * Remove a EventListener of VssDatabase
     * @param listener EventListener
     */
    public void removeListener(EventListener listener)
    {
        listeners.remove(listener);
    }
    
    /**
     * Return all registered EventListener instances.
     * @return ListenerList
     */
    public ListenerList getListeners()
    {
        return listeners;
    }
	
	protected volatile ListenerList listeners = new ListenerList();
	
	protected static String formatDate(String timeZone, long timestamp)
	{
		return DateUtil.format(new Date(timestamp), timeZone);
	}
	
	protected void setLoaded(boolean loaded)
	{
		this.loaded = loaded;
	}
	
	public static BackupType[] getEntries(BackupSet backupSet)
	{
		// Only mode "1" selects the MSSQL backup types. Any other value, including null, falls
		// back to the VSS types.
		return ("1".equals(backupSet.getMSSQLBackupMode())) ? MssqlBackupManager.getBackupTypes() : MssqlVssBackupManager.getBackupTypes();
	}
	
	public static BaseBackupManager getBackupManager(BackupSet backupSet, String tempPath) throws SqlException
	{
		if (BaseBackupManager.currentManager != null)
		{
			// Releasing clears the old manager's cached lists, so any list it handed out earlier
			// becomes empty.
			BaseBackupManager.currentManager.release();
		}
		
		return (currentManager = "1".equals(backupSet.getMSSQLBackupMode()) ? MssqlBackupManager.getInstance(backupSet, tempPath) : MssqlVssBackupManager.getInstance(backupSet, tempPath));
	}
	
	/**
	 * Returns the file path separator, which is "\\" for every backup mode.
	 * @param authMode backup mode
	 * @return String format of Windows separator "\\".
	 */
	public static String getPathSeparator(String authMode)
	{
		// Both branches return a backslash, so the mode makes no difference here.
		return "1".equals(authMode) ? "\\" : "\\"; // note we are the same.
	}
	
	public static String resolveName(String toResolve, boolean isSqlDatabaseName)
	{
		return SQLServerHelper.resolveName(toResolve, isSqlDatabaseName);
	}
	
	/**
	 * Returns <code>true</code> if the <code>path</code> is a path of a file or virtual node containing database files.
	 * @param path Path of either file or virtual node to locate the component(s).
	 * @return <code>true</code> If the <code>path</code> is a path of a file or virtual node containing database files.
	 */
	
	public static boolean isDatabaseFilesPath(String path)
	{
		return SQLServerMgr.matchesPathType(path, "DATABASE_FILES");
	}
	
	/**
	 * The check is case-insensitive. An empty parent never has children, and a UNC path is never a
	 * child of a non-UNC parent. For parent "C:\Data", "C:\Data\a.mdf" matches because char 7 is
	 * '\', but "C:\Database" does not.
	 */
	public static boolean isChildPath(String parentPath, String path)
    {
        int indx = parentPath.length();
        if (indx == 0)
        {
            return false;
        }
                        
        if (path.startsWith("\\\\") && !parentPath.startsWith("\\\\"))
        {
            return false;
        }
        
        // The separator is taken from the child path, not the parent.
        char sep = PathUtil.getSeparator(path).charAt(0);
        
        String target = path.toLowerCase();
        String parentActual = parentPath.toLowerCase();

        // The second separator test covers a parent that already ends in a separator, such as
        // "C:\Data\".
        return target.length() > indx && target.startsWith(parentActual) && (target.charAt(indx) == sep || target.charAt(indx - 1) == sep);
    }
	
	private boolean isSpecialMode()
	{
		return "7".equals(getAuthMode());
	}
	
	/**
	 * This returns true for system databases. updateSourceList uses it to file a database under
	 * "System Databases".
	 */
	public boolean isValidName(String name)
	{
		return SQLServerMgr.isSystemDatabase(name);
	}
	
	/**
	 * listInstances is queried on every call, and copies of the entries are returned.
	 */
	public ArrayList getVisibleInstances()
	{
		ArrayList invisibles = new ArrayList();
		
		ArrayList all = listInstances();
		
		for (int i = 0; i < all.size(); i++)
		{
			SqlInstanceNode s = ((SqlInstanceNode)all.get(i)).copy();
			String instance = ((SqlInstanceNode)all.get(i)).getName();
			
			// the "." instance is never shown
			if (instance.equals("."))
			{
				continue;
			}
			
			// outside the special mode, the "(local)" instances are not shown
			if (!isSpecialMode() && instance.indexOf("(local)") != -1)
			{
				continue;
			}
			invisibles.add(s);
		}
		
		return invisibles;
	}
	
	/**
	 * The local instance name is replaced with "(local)" before listing. Any listing failure
	 * becomes a generic SqlException, and a null or empty result becomes
	 * DatabaseNotFoundException.
	 */
	public ArrayList getDatabases(String serverName) throws SqlException
	{
		if (isLocalServer(serverName))
        {
            serverName = "(local)";
        }

		ArrayList databases = null;
		
		try
		{
			databases = listDatabases(serverName);
		}
		catch(Exception e)
		{
			throw new SqlException(BackupMessages.instance.getMessage("SQL_M_ERR_NOTFOUND")); 
		}
		
		if (databases == null || databases.size() == 0)
		{
			throw new SqlDatabaseNotFoundException(BackupMessages.instance.getMessage("SQL_DATABASE_NOT_FOUND", serverName));
		}
			
		return databases;
	}
	
	/**
	 * The password and forceRefresh arguments are not used. A failure is only printed, so the
	 * caller may get a partial or empty list instead of an exception.
	 */
	@Override
	public List listDatabaseNames(String instanceName, String password, boolean forceRefresh)
	{
		ArrayList dbList = new ArrayList(); 

		try
		{
			Collection components = listComponents(instanceName); 
			
			Iterator iter = components.iterator();
			while(iter.hasNext())
			{
				dbList.add(((VSSComponent)iter.next()).getFullPath());
			}
		}
		catch(Exception e)
		{
			System.out.println("Fail to list Database");
		}
		
		return dbList;
	}
	
	/**
	 * This drops the references without clearing them, so lists already returned stay intact.
	 * release, by contrast, empties them.
	 */
	public void resetCache()
	{
		instanceList = null;
		databaseList = null;
	}
	
	@Override
	public void release()
	{
		if (instanceList != null)
		{
			instanceList.clear();
			instanceList = null;
		}
		
		if (databaseList != null)
		{
			databaseList.clear();
			databaseList = null;
		}
	}
	
	/**
	 * The first database whose path matches case-insensitively is returned, or null if none does.
	 * Calling this may trigger a cache load.
	 */
	public SqlDatabaseNode findDatabase(String name)
	{
		SqlDatabaseNode result = null;
		
		ArrayList databases = getAllDatabases();
		Iterator iter = databases.iterator();
		while (iter.hasNext())
		{
			SqlDatabaseNode s = (SqlDatabaseNode)iter.next();

			if (name.equalsIgnoreCase(s.getPath()))
			{
				result = s;
				break;
			}
		}
		
		return result;
	}
	
	/**
	 * A path that matches no visible instance is reported as online.
	 */
	public boolean isOfflineInstance(String instancePath)
	{
		ArrayList visibleInstances = getVisibleInstances(); 
		
        for (int i = 0; i < visibleInstances.size(); i++)
        {
        	SqlInstanceNode instance = (SqlInstanceNode)visibleInstances.get(i);
        	
        	if (instancePath.equalsIgnoreCase(instance.getPath()))
        	{
        		return instance.isOffline();
        	}
        }
        
        return false;
	}
	
	public ArrayList listDatabasesOnServer(String instancePath)
	{
		ArrayList dbList = new ArrayList();
		
		ArrayList databases = getAllDatabases();
		Iterator iter = databases.iterator();
		while (iter.hasNext())
		{
			SqlDatabaseNode d = (SqlDatabaseNode)iter.next();
			
			if (instancePath.equalsIgnoreCase(d.getParentPath()))
			{
				dbList.add(d);
			}
		}
		
		return dbList;
	}
	
	public ArrayList listOfflineDatabases()
	{
		ArrayList offlineDbList = new ArrayList();
		
		ArrayList databases = getAllDatabases();
		Iterator iter = databases.iterator();
		while (iter.hasNext())
		{
			SqlDatabaseNode d = (SqlDatabaseNode)iter.next();
			
			if (d.isOffline())
			{
				offlineDbList.add(d);
			}
		}
		
		return offlineDbList;
	}
	
	/**
	 * Both caches are rebuilt together, so a null in either one triggers a full refresh.
	 */
	public synchronized ArrayList getInstances()
	{
		if (instanceList == null)
		{
			refreshCache();
		}
		
		return instanceList;
	}
	
	public synchronized ArrayList getAllDatabases()
	{
		if (databaseList == null)
		{
			refreshCache();
		}
		
		return databaseList;
	}
	
	public void refreshCache()
    {
		 instanceList = new ArrayList();
		 databaseList = new ArrayList();
		 
        ArrayList visibleInstances = getVisibleInstances(); 

            for (int i = 0; i < visibleInstances.size(); i++)
            {
            	SqlInstanceNode instance = (SqlInstanceNode)visibleInstances.get(i);
            	
            	if (instance.isOffline())
            	{
            		instanceList.add(instance);
            	}
            	else
            	{
            		instanceList.add(instance);
            		// A failure on one instance is swallowed, so the remaining instances are still
            		// listed.
            		try
                	{
                		ArrayList dbList = getDatabases(instance.getName());
                		
                		Iterator iter = dbList.iterator();
            			while (iter.hasNext())
            			{
            				SqlDatabaseNode d = (SqlDatabaseNode)iter.next();

            				// Databases reported under "(local)" are relabelled with the local
            				// server name, so instance paths match the names used elsewhere.
            				if (d.getParentPath().equalsIgnoreCase("(local)"))
            				{
            					d.setParentPath(this.localServerName);
            				}
            				databaseList.add(d);
            			}
                	}
                	catch (Exception e)
                	{
                	}
            	}
            }
        
    }

	public boolean isLocalServer(String server)
	{
		// This matches "<localServerName><File.separator>(local)" case-insensitively.
		return server.equalsIgnoreCase(getLocalInstanceName());
	}
	
	public String getLocalInstanceName()
	{
		return localServerName + File.separator + "(local)"; 
	}

	/**
	 * This method help to update the local instance name in the backup set.
	 * return true the server name is updated
	 *        false not update
	 */
	public boolean resolveLocalServer(BackupSet backupSet)
	{
		String backupInstance = backupSet.getMSSQLServer();

		if (backupInstance == null || "".equals(backupInstance))
		{
			return false;
		}
		
		if (backupInstance.contains("(local)"))
		{
			String[] instanceNames = StringUtil.tokenize(backupInstance, "\\");
			
			if(instanceNames.length == 0)
			{
				return false;
			}
			else if (instanceNames.length == 1) // (local)
			{
				if ("(local)".equalsIgnoreCase(instanceNames[0]))
				{
					backupSet.setMSSQLServer(localServerName);
					return true;
				}
			}
			else if (instanceNames.length == 2) // SERVER\(local)
			{
				if ("(local)".equalsIgnoreCase(instanceNames[1]))
				{
					backupSet.setMSSQLServer(instanceNames[0]);
					return true;
				}
			}
			else if (instanceNames.length >= 3) // SERVER\(local)\INSTANCE
			{
				if ("(local)".equalsIgnoreCase(instanceNames[1]))
				{
					backupSet.setMSSQLServer(instanceNames[0] + "\\" + StringUtil.joinRange(instanceNames, "\\", 2, instanceNames.length - 2));
					return true;
				}
			}
		}
		else // replace old instance name
		{
			// Any case-insensitive match rewrites the stored name to the instance's own spelling.
			// This returns true even when the name was already identical.
			ArrayList visibleInstances = getVisibleInstances(); 
			Iterator iter = visibleInstances.iterator();
			while (iter.hasNext())
			{
				SqlInstanceNode instance = (SqlInstanceNode)iter.next();
				String instanceName = instance.getName();
				
				if (backupInstance.equalsIgnoreCase(instanceName))
				{
					backupSet.setMSSQLServer(instanceName);
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * This method help to update the local instance database name and objects name in the selection lists.
	 * return true the server name is updated
	 *        false not update
	 */
	public boolean resolveSelectedSources(BackupSet backupSet)
	{
		boolean changed = false;
		
		SqlInstanceNode localInstance = findLocalInstance();
		if (localInstance == null)
		{
			return false; // no instance, not resolve
		}

		// Both lists are edited in place by updateSourceList and only written back when something
		// changed.
		List selectsources = backupSet.getSelectedSourceList();
		if (selectsources.size() > 0)
		{
			if (updateSourceList(localInstance, selectsources))
			{
				backupSet.setSelectedSourceList(selectsources);
				changed = true;
			}
		}
		
		List deselectedsources = backupSet.getDeselectedSourceList();
		
		if (deselectedsources.size() > 0)
		{
			if (updateSourceList(localInstance, deselectedsources))
			{
				backupSet.setDeselectedSourceList(deselectedsources);
				changed = true;
			}
		}
		
		return changed;
	}
	
	/**
	 * Only an instance named exactly "<local>\<local>" qualifies, with both tokens equal to the
	 * local server name ignoring case.
	 */
	protected SqlInstanceNode findLocalInstance()
	{
		Iterator iter = getVisibleInstances().iterator();

		while (iter.hasNext())
		{
			SqlInstanceNode instance = (SqlInstanceNode)iter.next();
			String instanceName = instance.getName(); 
			
			String[] arr = StringUtil.tokenize(instanceName, "\\");

			if (arr.length != 2)
			{
				continue;
			}
			else
			{
				if (!localServerName.equalsIgnoreCase(arr[0]) || !localServerName.equalsIgnoreCase(arr[1]))
				{
					continue;
				}
				else
				{
					return instance;
				}
			}
		}
		
		return null;
	}
	
	private boolean updateSourceList(SqlInstanceNode localInstance, List sources)
	{
		boolean changed = false;
		
		// just the instance path name, not the database name
		String instancePath = localInstance.getName();
		VSSComponent instance = findComponent(instancePath, instancePath); 
		if (instance == null)
		{
			if (debug)
			{
				System.out.println("[AbstractMSSQLBackupManager.updateSource] Fail to found component " + instancePath); 
			}
			return false;
		}
		String localInstancePath = instance.getFullPath(); 

		// The loop walks a copy, so entries appended to sources are not revisited. Indexes still
		// line up for sources.set because entries are only ever appended past the original size.
		ArrayList list = new ArrayList(sources); // clone the list

		for (int i = 0; i < list.size(); i++)
		{
			String pathName = (String)list.get(i); // the database name path
			
			// Entries already under the local instance component are left unchanged.
			if (pathName.toUpperCase().startsWith(localInstancePath.toUpperCase())) // no need to change 
			{
				continue;
			}
			
			String sourcePath = new String(StringUtil2.decode(pathName)); // source path decoded from the source name

			String[] arr = StringUtil.tokenize(sourcePath, "\\");

			if (arr.length == 0 || !localServerName.equalsIgnoreCase(arr[0])) // probably is a remote instance, nothing need to done.
			{
				continue;
			}
			
			// A bare server entry is replaced by adding the local instance component once. The
			// original entry is kept.
			if(arr.length == 1)
			{
				if (!sources.contains(localInstancePath))
				{
					sources.add(localInstancePath); 
					changed = true;
				}
			}
			else if(arr.length == 3) // it is a not the instance name, but database name
			{
				if (!sourcePath.toUpperCase().startsWith(instancePath.toUpperCase())) 
				{
					continue;
				}
				
				String dbName = PathUtil.getFileName(sourcePath); // get database name from source full path name
				
				String category = "";
				if (isValidName(dbName)) // system db
				{
					category = localInstancePath + "\\" + "System Databases";
				}
				else // user db
				{
					category = localInstancePath;
				}
				
				String updateDbSource = category + "\\" + StringUtil2.encode(dbName);
				sources.set(i, updateDbSource);
				changed = true;
			}
		}
		
		return changed;
	}
	
	public boolean isLocalServerName(String instanceName)
	{
		if (instanceName == null || "".equals(instanceName))
		{
			return false;
		}
				
		// Only the first backslash token is compared, ignoring case. A null or empty name is never
		// local.
		String[] arr = StringUtil.tokenize(instanceName, "\\");
		
		if (arr.length > 0)
		{
			return arr[0].equalsIgnoreCase(localServerName);
		}
		else
		{
			return false;
		}
	}

	/** The job's log of the manager. */
	protected volatile com.ixdaria.event.Logger logger = new com.ixdaria.event.Logger(null, System.out);

	/** Set when the job is cancelled (a search ends) or interrupted (a backup ends). */
	protected volatile boolean cancelled = false;
	protected volatile boolean interrupted = false;

	/** The progress of the manager's logon to the server. */
	protected com.ixdaria.afc.vssdatabase.ProgressInfo connectionOption = null;

	protected boolean offlineMode = false;

	/** The instance the backup set backs up. */
	protected String getInstanceName()
	{
		return backupSet.getMSSQLServer();
	}

	/** The manager's connections to the server are in use or not; the managers that hold a connection switch it. */
	protected void setConnectionEnabled(boolean enabled)
	{
	}

	/** Whether the databases are backed up offline. */
	protected void setOfflineMode(boolean b)
	{
		offlineMode = b;
	}

	/** Drops the cached lists (see resetCache). */
	public void resetState()
	{
		resetCache();
	}

	/** Whether the name is this computer's ("(local)", "." or its name). */
	public boolean isLocalHost(String serverName)
	{
		return "(local)".equalsIgnoreCase(serverName) || ".".equals(serverName) || localServerName.equalsIgnoreCase(serverName);
	}

	/** Whether the database (its full name "instance\\database") is of the instance. */
	public boolean isInInstance(String instanceName, String databaseName)
	{
		return databaseName.toUpperCase().startsWith(instanceName.toUpperCase() + "\\");
	}

	/** Reads the instances and their databases anew. */
	public void loadInstances()
	{
		refreshCache();
	}

	/** The instances that are offline, with the server's version ("" when it cannot be read). */
	public ArrayList getOfflineInstances()
	{
		ArrayList list = new ArrayList();
		String version;
		try
		{
			version = SQLServerMgr.getSQLVersion();
		}
		catch (SqlException e)
		{
			version = "";
		}
		for (Object o : getInstances())
		{
			SqlInstanceNode instance = (SqlInstanceNode) o;
			if (instance.isOffline())
			{
				list.add(new com.ixdaria.afc.microsoft.InstanceInfo(instance.getName(), version));
			}
		}
		return list;
	}

	/** The databases of the instances with their state ("instance\\database"; online ones too). */
	public ArrayList getOfflineDatabases()
	{
		ArrayList list = new ArrayList();
		for (Object o : getAllDatabases())
		{
			SqlDatabaseNode d = (SqlDatabaseNode) o;
			list.add(new com.ixdaria.afc.microsoft.DatabaseEntry(d.getParentPath() + "\\" + d.getName(), d.getPath(), d.getState()));
		}
		return list;
	}

	/** As getOfflineDatabases, read anew. */
	public ArrayList getAllOfflineDatabases()
	{
		resetCache();
		return getOfflineDatabases();
	}
}
