/*
 * Runs VSS-based SQL Server backups by wrapping an MSSQLServerManager. The constructor checks the
 * OS, creates that manager from the backup set's version and login, and then confirms the SQL
 * Writer service is registered and running, starting it at most once per check. Most listing and
 * lookup methods pass straight through to the manager, while listComponents merges VSS components
 * with offline instances and databases into one tree level. A static instance is reused by
 * getInstance while its instance name matches, and clearInstance and resetCache drop it.
 * findLatestBackup and needsFullBackup read the backup file that setBackupFile stores.
 */
package com.ixdaria.sharepoint;

import com.ixdaria.afc.microsoft.DatabaseEntry;
import com.ixdaria.afc.microsoft.InstanceInfo;
import com.ixdaria.afc.microsoft.MSSQLServerManager;
import com.ixdaria.afc.util.Idle;
import com.ixdaria.afc.util.WindowsUtil;
import com.ixdaria.afc.vssdatabase.LogFileInfo;
import com.ixdaria.afc.vssdatabase.SearchCallback;
import com.ixdaria.afc.vssdatabase.VSSComponent;
import com.ixdaria.afc.vssdatabase.VSSDatabaseManager;
import com.ixdaria.afc.vssdatabase.VSSItem;
import com.ixdaria.afc.vssdatabase.VSSWriterCallback;
import com.ixdaria.cloudbacko.core.profile.BackupSet;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import lombok.SneakyThrows;

public class MssqlVssBackupManager extends BaseBackupManager
{
	/**
	 * Backup-type codes paired with localized labels in the order full, differential, incremental;
	 * getBackupTypeString looks a code up here to get its label.
	 */
	private static final BackupType[] backupTypes = {
		    new BackupType("DATABASE", Messages.messages.getMessage("UI_V_BACKUP_DB_FULL_BACKUP")),
		    new BackupType("DIFFERENTIAL", Messages.messages.getMessage("UI_V_BACKUP_DB_DIFFERENTIAL_BACKUP")),
		    new BackupType("INCREMENTAL", Messages.messages.getMessage("UI_V_BACKUP_DB_INCREMENTAL_BACKUP"))
		    };

    private MSSQLServerManager mssqlManager = null;
	private String vssVersion;

	/**
	 * Cached manager shared by all getInstance callers; it is replaced when a different instance
	 * name is requested and set to null by clearInstance and resetCache.
	 */
	public static MssqlVssBackupManager instance = null;
	/**
	 * Static, so the one-start-attempt limit is shared by every manager; checkSqlWriterRegistered
	 * resets it before each check.
	 */
	static private boolean sqlWriterStartAttempted = false;

	/**
	 * Code set by setBackupType: 0 DATABASE, 1 COPY, 2 LOG or INCREMENTAL, 3 DIFFERENTIAL.
	 */
	private int backupType = 0;

	/**
	 * Consulted by isExcludedComponent and isExcludedDatabase through contains, so entries must
	 * match the short name exactly; resetState and resetCache empty both lists.
	 */
	private ArrayList excludedComponents = new ArrayList();
	private ArrayList excludedDatabases = new ArrayList();

	// used by searchComponents(String inputStr)
	private SearchCallback callback = new ComponentCallback(this);
	VSSWriterCallback writerCallback = new WriterCallback(this);
	/**
	 * The same list object is returned by every searchComponents call and cleared at the start of
	 * each one, so a caller holding an earlier result sees it emptied.
	 */
	private ArrayList results = new ArrayList();
	private ArrayList offlineDatabases = new ArrayList();

	/**
	 * needsFullBackup treats null here as "no earlier backup" and asks for a full backup.
	 */
	public volatile com.ixdaria.obx.core.backup.file.BackupFile backupFile = null;
	/**
	 * getInstance compares this name to decide whether the cached manager can be reused.
	 */
	protected volatile String instanceName = "";

    /**
     * Throws MSSQLNotInstalledException when the manager factory reports a VSS error. An
     * IOException is logged and rethrown as MSSQLVSSException.
     */
    public MssqlVssBackupManager(BackupSet backupSet, String s) throws com.ixdaria.afc.microsoft.SqlException
	{
		super(backupSet);

		instanceName = s;

		// The OS check runs before any SQL Server or VSS call, so an unsupported system fails
		// without touching the server.
		checkSupportedOs();

		try {
			// The logger passed here is the one this class logs to, so messages from the server
			// manager share its output.
			mssqlManager = com.ixdaria.afc.microsoft.MSSQLServerManager.create(backupSet.getApplicationVersion(), backupSet.getMSSQLLoginID(), backupSet.getMSSQLPassword(), logger);
			vssVersion = mssqlManager.getVssVersion();
		}
        catch (com.ixdaria.afc.microsoft.MSSQLVSSException e)
        {
        	// Any VSS error while creating the manager is reported to the caller as SQL Server not
        	// being installed.
        	throw new com.ixdaria.afc.microsoft.MSSQLNotInstalledException(BackupMessages.messages.getMessage("BS_MSSQL_NOT_INSTALLED"));
        }
        catch (IOException ioexception)
        {
            logger.error(ioexception.getMessage());
            throw new com.ixdaria.afc.microsoft.MSSQLVSSException(ioexception.getMessage());
        }

        // Runs only after the manager was created; a missing or stopped SQL Writer makes the
        // constructor fail with MSSQLVSSException.
        checkSqlWriterRegistered();

	}

	/**
	 * The backupSet argument is used only when a new manager is built. Example: names "A", then
	 * "B", then "B" build, rebuild, then reuse.
	 */
	public synchronized static MssqlVssBackupManager getInstance(BackupSet backupSet, String name) throws com.ixdaria.afc.microsoft.SqlException
	{
	    if(instance == null || !instance.instanceName.equals(name)) {
	        instance = new MssqlVssBackupManager(backupSet, name);
	    }
	    return instance;
	}

	/**
	 * Changing the name here decides whether a later getInstance call reuses this manager or
	 * replaces it.
	 */
	public synchronized void setInstanceName(String s, long certStamp)
	{
	    instanceName = s;
	}

	/**
     * Check the operating system is supported
     *
     * @throws MSSQLVSSUnsupportedOsException
     */
    public void checkSupportedOs() throws com.ixdaria.afc.microsoft.MSSQLVSSUnsupportedOsException
    {
        if (OsInfo.isUnsupportedOs
                || OsInfo.isUnsupportedOsVersion)
            throw new com.ixdaria.afc.microsoft.MSSQLVSSUnsupportedOsException(BackupMessages.messages.getMessage("SQL_VSS_NOT_SUPPORTED_OS"));
    }

    /**
     * Check if the SQL writer is installed in registry.
     *
     * @throws MSSQLVSSException
     *             WindowsUtil cannot be loaded, or the SQL writer is not
     *             found in registry or not installed
     */
    public void checkSqlWriterRegistered() throws com.ixdaria.afc.microsoft.MSSQLVSSException
    {
    	WindowsUtil wu = SystemUtil.getWindowsUtil();
        if (wu == null)
        {
            throw new com.ixdaria.afc.microsoft.MSSQLVSSException("Failed to load WindowsUtil");
        }

        // The SQL Writer service key; an empty value set under it counts as not registered.
        String writerParent = "HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\Services\\SQLWriter";

        if (wu.getRegistryValues(writerParent).isEmpty())
        {
            throw new com.ixdaria.afc.microsoft.MSSQLVSSException(BackupMessages.messages.getMessage("SQLWRITER_NOT_FOUND_IN_REGISTRY"));
        }
        // check SQL Writer is installed and running
        sqlWriterStartAttempted = false;
        checkSqlWriterState();
    }

    /**
     * Check SQL Writer is installed and running
     */
    @SneakyThrows
    private void checkSqlWriterState()
    {
        WindowsUtil wu = SystemUtil.getWindowsUtil();
        if (wu == null)
        {
            throw new RuntimeException("Failed to load WindowsUtil");
        }

        try
        {
            if (wu.isServiceRunning("sqlwriter"))
                return;

            // Trace for a stopped service: the flag is false, so it becomes true and
            // startSqlWriter waits and calls back in; if the service is still stopped, the flag is
            // now true, so the inner call throws, and the outer catch wraps that message again.
            if (!sqlWriterStartAttempted)
            {
                sqlWriterStartAttempted = true;
                startSqlWriter();
            }
            else
            {
                throw new Exception(BackupMessages.messages.getMessage("SQLWRITER_UNABLE_TO_START"));
            }
        }
        catch (IOException ioexception)
        {
            if (com.ixdaria.afc.microsoft.MSSQLServerManager.debug)
            System.out.println("[MSSQLVSSBackupManager.checkSQLWriterState] " + ioexception.getMessage());

            throw new com.ixdaria.afc.microsoft.MSSQLVSSException(BackupMessages.messages.getMessage("SQLWRITER_NOT_INSTALLED"));
        }
        catch (Exception exception)
        {
            throw new com.ixdaria.afc.microsoft.MSSQLVSSException(exception.getMessage());
        }
    }

    private void startSqlWriter() throws IOException, InterruptedException
    {
        // Starts the service through the Windows service control command and does not wait for the
        // service itself.
        com.ixdaria.backup.CommandRunner.run("cmd /c sc start sqlwriter", null, null);

        // Waits 5000 ms so the service can come up before it is checked again.
        new Idle().sleep(5000L);

        // Re-entering the state check is what ends the start attempt, either by returning or by
        // throwing.
        checkSqlWriterState();
    }

    @Override
    public ArrayList getVisibleInstances()
    {
        return mssqlManager.getInstanceList();
    }

	public String getSqlVersion() throws com.ixdaria.afc.microsoft.SqlException
	{
		return com.ixdaria.afc.microsoft.MSSQLServerManager.getSqlVersion();
	}

    /**
     * Set a flag indicating if an offline backup will be performed.
     *
     * @param b
     *            enable offline backup if true
     */
    @Override
    protected void setOfflineMode(boolean b)
    {
        super.setOfflineMode(b);
        // mssqlManager stays null until MSSQLServerManager.create succeeds in the constructor, so
        // the flag is passed on only when the manager exists.
        if (mssqlManager != null)
            mssqlManager.setOfflineMode(b);
    }

	/**
	 * Obtain serverName.
	 *
	 * @return String
	 */
	protected String getServerName()
	{
	    return mssqlManager.getServerName();
	}

	@Override
	public ArrayList listDatabases(String s)
	{
	    return mssqlManager.listDatabases(s);
	}

	@Override
	public Collection listComponents(String instanceName) throws com.ixdaria.afc.microsoft.exchange.mapi.MapiException
    {
        if (com.ixdaria.afc.microsoft.MSSQLServerManager.debug)
            System.out.println("[list] " + instanceName);

        WindowsUtil wu;
        wu = SystemUtil.getWindowsUtil();

        // COM is initialized before the VSS enumeration and released in the finally block, even
        // when listComponents throws.
        wu.CoInitializeEx(0);
        Collection temp = null;
        try {
        	temp = mssqlManager.listComponents(instanceName, logger);
        }
        finally {
    		wu.CoUninitialize();
        }

        ArrayList itemList = new ArrayList();

        // An empty name asks for the root level, which lists instances instead of databases.
        boolean isRoot = "".equals(instanceName);
        if (isRoot)
        {
    		com.ixdaria.afc.microsoft.MSSQLItem vssItem = null;
    		loadInstances();
    		if (temp != null)
    		{
    		    Object e1;
    		    // The add in the update clause copies each returned component into itemList after
    		    // next() fetches it.
    		    for (Iterator i = temp.iterator(); i.hasNext(); itemList.add(e1))
    		    {
    				e1 = i.next();
    			}
    		}

            Object offlineInstanceList = getOfflineInstances();
            InstanceInfo offlineInstanceInfo;
            for (Iterator it = ((ArrayList) (offlineInstanceList)).iterator(); it.hasNext();)
            {
                offlineInstanceInfo = (InstanceInfo) it.next();

                String oi = StringUtil2.normalize(offlineInstanceInfo.getName());
                String vv = StringUtil2.normalize(offlineInstanceInfo.getVersion());
                // Offline instances are shown as OFFLINE_INSTANCE_TYPE items with normalized name
                // and version; the version takes the slot the other items use for the path.
                vssItem = new com.ixdaria.afc.microsoft.MSSQLItem("OFFLINE_INSTANCE_TYPE", oi, vv, "");
                itemList.add(vssItem);
            }
        }
        else
        {
            if (temp != null)
            {
                VSSItem vssItem = null;
                // Only the first system-database folder item is kept, because of the break.
                for (Iterator i = temp.iterator(); i.hasNext();)
                {
                    VSSItem c = (VSSItem) i.next();
                    if ("SQL_SYS_DATABASE_FOLDER_TYPE".equals(c.getType()))
                    {
                        vssItem = new com.ixdaria.afc.microsoft.MSSQLItem(c.getType(), c.getName(), c.getPath(), "");
                        itemList.add(vssItem);
                        break;
                    }
                }

                Object obFolder = getOfflineDatabases();

                DatabaseEntry offlineDatabase = null;
                // Items follow the order of this database list, not of the VSS components, and
                // only databases for which isInInstance returns true are listed.
                for (Iterator it = ((ArrayList) (obFolder)).iterator(); it.hasNext();)
                {
                    offlineDatabase = (DatabaseEntry) it.next();
                    if (isInInstance(instanceName, offlineDatabase.getName()))
                    {
                        if (offlineDatabase.isOffline())
                        {
                            vssItem = new VSSItem("OFFLINE_DATABASE_TYPE", offlineDatabase.getName(), offlineDatabase.getPath());
                            itemList.add(vssItem);
                        }
                        else
                        {
                            // For an online database the VSS component with the same name,
                            // ignoring case, is copied and given the database's status, recovery
                            // model, owner and size; if no component matches, the database is left
                            // out.
                            for (Iterator i = temp.iterator(); i.hasNext();)
                            {
                                VSSItem databaseInfo = (VSSItem) i.next();
                                if (databaseInfo.getName().equalsIgnoreCase(offlineDatabase.getName()))
                                {
                                    vssItem = new com.ixdaria.afc.microsoft.MSSQLItem(databaseInfo.getType(), databaseInfo.getName(), databaseInfo.getPath(), "");
                                    ((com.ixdaria.afc.microsoft.MSSQLItem) (vssItem)).setStatus(offlineDatabase.getStatus());
                                    ((com.ixdaria.afc.microsoft.MSSQLItem) (vssItem)).setRecoveryModel(offlineDatabase.getRecoveryModel());
                                    ((com.ixdaria.afc.microsoft.MSSQLItem) (vssItem)).setOwner(offlineDatabase.getOwner());
                                    ((com.ixdaria.afc.microsoft.MSSQLItem) (vssItem)).setSize(offlineDatabase.getSize());
                                    itemList.add(vssItem);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            else
            {
                // all items are offline
                Object obFolder = getAllOfflineDatabases();
                // With no VSS components at all, every database of the instance is listed as an
                // OFFLINE_DATABASE_TYPE item.
                DatabaseEntry offlineDatabase = null;
                for (Iterator it = ((ArrayList) (obFolder)).iterator(); it.hasNext();)
                {
                    offlineDatabase = (DatabaseEntry)it.next();
                    if (isInInstance(instanceName, offlineDatabase.getName()))
                    {
                        itemList.add(new VSSItem("OFFLINE_DATABASE_TYPE", offlineDatabase.getName(), offlineDatabase.getPath()));
                    }
                }
            }
        }

        return itemList;
    }

	/**
	 * An unknown string leaves the code unchanged. Example: "INCREMENTAL" gives 2, the same code
	 * as "LOG".
	 */
	public void setBackupType(String backupType)
	{
		if("DATABASE".equals(backupType))
		{
			this.backupType = 0;
		}
		else if("COPY".equals(backupType))
		{
			this.backupType = 1;
		}
		else if("LOG".equals(backupType) || "INCREMENTAL".equals(backupType))
		{
			this.backupType = 2;
		}
		else if("DIFFERENTIAL".equals(backupType))
		{
			this.backupType = 3;
		}
	}

	public VSSItem findDatabase(String instanceName, String databaseName, String dbType)
	{
		return mssqlManager.findDatabase(instanceName, databaseName, dbType);
	}

	public HashMap getComponents()
	{
	    return mssqlManager.getComponents();
	}

	public void addComponent(String componentName)
	{
	    mssqlManager.addComponent(componentName, logger);
	}

	public void removeComponent(String componentName)
	{
	    mssqlManager.removeComponent(componentName, logger);
	}

	/**
	 * Synchronized because the cancelled flag and the shared results list are reset at the start
	 * of each call.
	 */
	public synchronized Collection searchComponents(String inputStr)
	{
		cancelled = false;
		results.clear();

		// Paths are given a leading backslash: "SQL1\\Sales" becomes "\\SQL1\\Sales", while
		// "\\SQL1" stays as it is.
		if(!inputStr.startsWith("\\"))
		{
			inputStr = "\\" + inputStr;
		}

		// VSS call
		mssqlManager.searchComponents(inputStr, callback, logger);

		return results;
	}

	/**
	 * Clears the static cache for every caller, so the next getInstance builds a new manager.
	 */
	public void clearInstance()
	{
		instance = null;
	}

	@Override
	public void resetState()
	{
		super.resetState();
		excludedComponents.clear();
		excludedDatabases.clear();
	}

	/**
	 * Set the backup file used to look up backup records.
	 * @param backupFile the backupFile to set
	 */
	public void setBackupFile(com.ixdaria.obx.core.backup.file.BackupFile backupFile)
	{
	    this.backupFile = backupFile;
	}

	/**
	 * Example: "components" gives "components.xml".
	 */
	public String toXmlFileName(String inputStr)
	{
		return inputStr + ".xml";
	}

	public String getComponentsXmlName()
	{
		return toXmlFileName("components");
	}

	public String getWritersXmlName()
	{
		return toXmlFileName("writers");
	}

	public String getComponentsXmlFileName()
	{
		return "components.xml";
	}

	public String getWritersXmlFileName()
	{
		return "writers.xml";
	}

	/**
	 * This is a prefix match, so "components.xml" and "writers_old" both count; isMetadataFile
	 * below needs an exact name.
	 */
	public static boolean isComponentsEntry(String s)
	{
		return s.startsWith("components") || s.startsWith("writers");
	}

	public static boolean isMetadataFile(String s)
	{
		return s.equals("components.xml") || s.equals("writers.xml");
	}

	public MSSQLServerManager getMssqlManager()
    {
        return mssqlManager;
    }

	public void setMssqlManager(MSSQLServerManager mssqlManager)
	{
		this.mssqlManager = mssqlManager;
	}

	public SearchCallback getCallback()
    {
        return callback;
    }

    public static BackupType[] getBackupTypes()
    {
    	return backupTypes;
    }

    @Override
    public void resetCache()
	{
		super.resetCache();
		excludedComponents.clear();
		excludedDatabases.clear();
		// Dropping the static instance also forces the next getInstance to build a new manager.
		instance = null;
	}


	public static String getBackupTypeString(String s)
	{
		// A code that indexOf does not find (result -1) throws RuntimeException instead of
		// returning null.
		int i = BackupType.indexOf(backupTypes, s);
		if(i != -1)
		{
			return backupTypes[i].getText();
		}
		else
		{
			throw new RuntimeException("[MSSQLVSSBackupManager.getBackupTypeString] Unknown backup type: " + s);
		}
	}

	@Override
	public com.ixdaria.afc.microsoft.MSSQLItem getDatabaseInfo(String componentName, String instanceName) {

	    // The arguments are passed in the reverse order, instance first, with an empty database
	    // type.
	    com.ixdaria.afc.microsoft.MSSQLItem dbInfo = mssqlManager.findDatabase(instanceName, componentName, "");
	    return dbInfo;
	}

    public boolean isExcludedComponent(String shortName)
    {
        return excludedComponents.contains(shortName);
    }

    public String getInstanceName(String componentName) {
        return mssqlManager.getInstanceName(componentName);
    }

    public ArrayList getDatabaseFiles(String componentName, String type)
    {
        return mssqlManager.getDatabaseFiles(componentName, type);
    }

    @Override
    public boolean isExcludedDatabase(String shortName)
    {
        return excludedDatabases.contains(shortName);
    }

	public void setServerName(String serverName) {
	    // a local host name is passed on as "(local)"
	    if(isLocalHost(serverName)) {
	        serverName = "(local)";
	    }
	    mssqlManager.setServerName(serverName, logger);
	}

    public void connect()
    {
        // The login and password are read from the backup set on each call, so changes to the set
        // apply at the next connect.
        mssqlManager.connect(backupSet.getMSSQLLoginID(), backupSet.getMSSQLPassword(), logger);
    }

    /**
	 * Look for the latest valid backup record.
	 * Entries of the metadata extension types are skipped.
	 * @param prefix String
	 * @return RestoreFileRecord
	 */
	public RestoreFileRecord findLatestBackup(String prefix)
	{
		RestoreFileRecord withUUID = null;
		BackupFileIterator iterator = backupFile.getFileIterator(prefix);

		try
		{
			while(iterator.hasNext()) {

				RestoreFileRecord rfr = iterator.nextRecord();

				byte backupType = rfr.getBackupType();
				// Only records with one of these four backup-type values are considered, and all
				// other records are skipped.
				if (backupType == 2 ||
	                    backupType == 5 ||
	                    backupType == 4 ||
	                    backupType == 7)
	                {
					String extType = rfr.getExtType();

					if (VSSDatabaseManager.METADATA_EXT_TYPE.equals(extType) || VSSDatabaseManager.METADATA_FOLDER_EXT_TYPE.equals(extType))
						continue;

					// Keeps the record with the greatest backup job; on a tie the first one found
					// stays. Returns null when no record qualifies.
					if(withUUID == null || rfr.getBackupJob().compareTo(withUUID.getBackupJob()) > 0)
					{
						withUUID = rfr;
					}
	            }
			}
		}
		finally
		{
			// The iterator is closed even when reading a record throws.
			iterator.close();
		}


		return withUUID;
	}

    /**
     * Truncate the transaction log of each component database,
     * except master and tempdb.
     */
    public void truncateTransactionLogs() throws IOException
    {
        Map.Entry entry;
        for(Iterator it = getComponents().entrySet().iterator(); it.hasNext(); )
        {
            entry = (Map.Entry)it.next();
            String fullDatabaseName = (String)entry.getKey();
            VSSComponent databaseComponent = (VSSComponent)entry.getValue();
            InstanceInfo instanceInfo = mssqlManager.getInstanceInfo(fullDatabaseName);
            // A component without an instance throws and ends the loop, so later components are
            // not truncated.
            if(instanceInfo == null) {
                throw new IOException("Failed to get Instance for component " + fullDatabaseName);
            }

            String instance = instanceInfo.getName();
            // Takes the last path segment: "\\SQL1\\Sales" gives "Sales", which is then matched
            // against master and tempdb case-sensitively.
            String databaseName = new File(fullDatabaseName).getName();
            if("master".equals(databaseName) || "tempdb".equals(databaseName)) continue;

            String size = StringUtil2.formatSize(databaseComponent.getSize());
            // A failure in the log lookup or in truncation skips only this database's end message
            // and moves on to the next component.
            try {
            	LogFileInfo sc = mssqlManager.findLogFile(databaseComponent.getLogFileName());
                String logPath = sc.getDirectory()+"\\"+sc.getFileName();

                String msg = BackupMessages.messages.getMessage("BS_MSSQL_START_TRUNCATE_TRANSACTION_LOG", size);
                logger.info(msg);
                mssqlManager.truncateTransactionLog(instance, databaseName, logPath, logger);
                msg = BackupMessages.messages.getMessage("BS_MSSQL_END_TRUNCATE_TRANSACTION_LOG", size);
                logger.info(msg);
            } catch (Exception e) {
                // ignore if transaction log truncation failed
            }
        }
    }

	@Override
	public ArrayList listDatabaseFiles(String serverName, String databaseName)
	{
		// Builds the component path: server "SQL1" and database "Sales" give "\\SQL1\\Sales", with
		// no database type.
		return getDatabaseFiles("\\" + serverName + "\\" + databaseName, "");
	}

	/** The database of the instance as a component of the writer, or null. */
	@Override
	public com.ixdaria.afc.microsoft.MSSQLComponent findComponent(String databaseName, String serverName)
	{
		VSSItem item = findDatabase(serverName, databaseName, "");
		return item == null ? null : new com.ixdaria.afc.microsoft.MSSQLComponent(item.getType(), item.getName(), item.getPath());
	}

	/** The set's backup mode (the VSS modes). */
	@Override
	protected String getAuthMode()
	{
		return backupSet.getMSSQLBackupMode();
	}

	/** A differential or incremental backup needs an earlier backup of the database to refer to. */
	@Override
	public boolean needsFullBackup(String databaseName)
	{
		// True when no backup file is set or when no qualifying record exists under the database
		// name prefix.
		return backupFile == null || findLatestBackup(databaseName) == null;
	}

	@Override
	public String getLocalServer()
	{
		return com.ixdaria.afc.microsoft.SQLServerMgr.getSQLServerName();
	}

	@Override
	public ArrayList listInstances()
	{
		return mssqlManager.getInstanceList();
	}
}
