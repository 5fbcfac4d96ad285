/*
 * Backs up SQL Server databases through SQLServerMgr by issuing BACKUP statements that write .bak
 * files under a working directory, and lists instances and databases for selection.
 * backupToDirectory drives a run: it clears the folder, reconnects, walks the selected instances
 * and databases, turns differential or log requests into full ones when verifyReferenceDb finds no
 * matching reference in lastBackupList, and calls backupDatabase, which hands off to
 * executeBackup. Path parts and file names are replaced by hex names recorded in hashNames.
 * getInstance keeps one shared manager per server name and backup set until resetState drops it.
 */
package com.ixdaria.sharepoint;

import com.ixdaria.afc.microsoft.MSSQLDatabaseInfo;
import com.ixdaria.afc.microsoft.SqlDatabaseNode;
import com.ixdaria.afc.microsoft.SqlInstanceNode;
import com.ixdaria.afc.microsoft.SqlNode;
import com.ixdaria.afc.microsoft.SQLServerMgr;
import com.ixdaria.afc.microsoft.SqlSystemDatabasesNode;
import com.ixdaria.afc.microsoft.MSSQLComponent;
import com.ixdaria.afc.util.FileUtil;
import com.ixdaria.afc.util.PlatformUtil;
import com.ixdaria.afc.util.StringUtil;
import com.ixdaria.ani.util.PathSelection;
import com.ixdaria.backup.PathCodec;
import com.ixdaria.cloudbacko.core.profile.BackupSet;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MssqlBackupManager extends BaseBackupManager
{
	/**
	 * Backup type codes paired with their display labels; getBackupTypeString looks up a label by
	 * code and throws for any code not listed here.
	 */
	private static final BackupType[] backupTypes = {new BackupType("DATABASE", Messages.INSTANCE.getMessage("UI_V_BACKUP_DB_FULL_BACKUP")),
													 new BackupType("DIFFERENTIAL", Messages.INSTANCE.getMessage("UI_V_BACKUP_DB_DIFFERENTIAL_BACKUP")),
													 new BackupType("LOG", Messages.INSTANCE.getMessage("UI_V_BACKUP_T_LOG_BACKUP"))};

	/**
	 * Characters that make toSafeFileName encode a database name before it becomes part of a
	 * backup file name.
	 */
	protected String[] invalidFileChars = {"\\", "/", ":", "*", "?", "\"", "<", ">", "|"};
	
	private int backupMode = 1;
	private com.ixdaria.afc.util.TimeSuffixFormatter suffixFormatter = new com.ixdaria.afc.util.TimeSuffixFormatter();
	private SQLServerMgr sqlServerMgr = null;
	public static com.ixdaria.afc.util.WindowsUtil windowsUtil = null;
	/**
	 * Set once by the static block to the upper-cased NetBIOS name, or left null; executeBackup
	 * and addPermissionToDir compare instance names against it.
	 */
	public static String computerName = null;
	/**
	 * Shared manager returned by getInstance; resetState sets it to null so the next call builds a
	 * fresh one.
	 */
	public static MssqlBackupManager cachedInstance = null;

	protected volatile String serverName = "";
	/**
	 * File list of the previous job, set through setLastBackupList; while it is null,
	 * verifyReferenceDb and needsFullBackup both call for a full backup.
	 */
	public volatile com.ixdaria.obx.core.backup.file.BackupFileList lastBackupList = null;
	/**
	 * Maps each generated hex name back to the path part or file name it replaced; it grows across
	 * backups and is emptied only by resetState.
	 */
	protected ConcurrentHashMap hashNames = new ConcurrentHashMap();
	/**
	 * Effective backup type per database path, after any change to full; read by
	 * getDatabaseBackupType and emptied by clearBackupTypes.
	 */
	private HashMap backupTypeByDb = new HashMap();
	/**
	 * Attached to the reporter only while backupToDirectory runs.
	 */
	private BackupListener listener = new BackupStateListener(this);

	static
	{
		// Any failure here is caught and printed, so loading the class still succeeds and
		// computerName stays null.
		try
		{
			// Setup computerName.
			if (com.ixdaria.afc.util.WindowsUtil.AVAILABLE)
			{
				windowsUtil = new com.ixdaria.afc.util.WindowsUtil();
				String netBIOSComputerName = windowsUtil.getNetBIOSComputerName();

				if (SQLServerMgr.DEBUG)
				{
					System.out.println(com.ixdaria.afc.util.DateUtil.getTimestamp() + " [MSSQLODBCBackupManager] NetBIOS computer name = \"" + netBIOSComputerName + "\"");
				}
				// A null or empty NetBIOS name leaves computerName null rather than empty.
				computerName = (netBIOSComputerName != null && !"".equals(netBIOSComputerName)) ? netBIOSComputerName.toUpperCase() : null;
			}
		}
		catch(Throwable t)
		{
			t.printStackTrace();
		}
	}

	public MssqlBackupManager(BackupSet backupSet, String serverName) throws com.ixdaria.afc.microsoft.SqlException
	{
		super(backupSet);
		// The "1" matches the mode getAuthMode reports; connectionOption comes from the base
		// manager.
		sqlServerMgr = SQLServerMgr.getInstance("1", backupSet.getMSSQLLoginID(), backupSet.getMSSQLPassword(), connectionOption);
		this.serverName = serverName;	
	}
	
	public static BackupType[] getBackupTypes()
	{
		return backupTypes;
	}

	@Override
	protected String getInstanceName()
	{
		return sqlServerMgr.getInstanceName();
	}
	
	@Override
	public ArrayList listInstances()
	{
		return sqlServerMgr.listInstances();
	}
	
	@Override
	public ArrayList listDatabases(String instance)
	{
		return sqlServerMgr.listDatabases(instance);
	}
	
	public void backupDatabase(String instance, String database, String targetDir, String backupType, long currentTimeInMillis, BackupReporter reporter)
	{
		// Defaults to the full-backup label; it is replaced below for differential or log so the
		// start message names the type that actually runs.
		String dbFull = BackupMessages.INSTANCE.getMessage("UI_V_BACKUP_DBFULL");
		// Skip "tempdb"
		if("tempdb".equals(database))
		{
			// tempdb returns before the try block, so no end message is logged for it.
			return;
		}
		// Change master to full regardless of backup type.
		if ("master".equals(database) && !"DATABASE".equals(backupType))
		{
			String type = "";
			if ("DIFFERENTIAL".equals(backupType))
			{
				type = BackupMessages.INSTANCE.getMessage("SQL_V_DIFFERENTIAL");
			}
			if ("LOG".equals(backupType))
			{
				type = BackupMessages.INSTANCE.getMessage("SQL_V_LOG");
			}			
			backupType = "DATABASE";
			reporter.logInfo(BackupMessages.INSTANCE.getMessage("SQL_BACKUP_MASTER_RUN_AS_FULL", database, type, dbFull));
		}
		// Looked up by the combined key instance\database; a null result is raised as an
		// IOException and ends up as a warning.
		com.ixdaria.afc.vssdatabase.DatabaseInfo dbInfo = sqlServerMgr.getDatabaseInfo(instance + "\\" + database, instance, "");
		// Every exception, including those executeBackup rethrows unchecked, is logged as a
		// warning and not passed on, so a caller looping over databases goes on to the next one;
		// the end message is logged either way.
		try
		{
			if(dbInfo==null)
			{
				throw new IOException("Unable to found database " + instance + "\\" + database);	
			}
			File targetFolder = new File(targetDir);
			if(!targetFolder.exists())
			{
			    FileUtil.mkdirs(targetFolder, true);
			}
			if("DIFFERENTIAL".equals(backupType))
			{
				dbFull = BackupMessages.INSTANCE.getMessage("UI_V_BACKUP_DBDIFF");
			}
			if("LOG".equals(backupType))
			{
				dbFull = BackupMessages.INSTANCE.getMessage("UI_V_BACKUP_TL");
			}
			String beginBackup = BackupMessages.INSTANCE.getMessage("BS_DATABASE_BACKUP_START", instance + "\\" + database, dbFull);
			reporter.logInfo(beginBackup + "\"" + targetFolder.getAbsolutePath() + "\"");
			// Connections are turned off before the backup; the BackupStateListener attached by
			// backupToDirectory turns them back on when the reporter signals start, end or error.
			setConnectionEnabled(false);
			executeBackup(instance, database, targetFolder.getCanonicalPath(), dbInfo.getFilePath(),  backupType, currentTimeInMillis, 0);
		}
		catch (Exception e)
		{
			// Catch all exceptions and report them.
			reporter.logWarning(e.getMessage());
		}
		finally
		{
			reporter.logInfo(BackupMessages.INSTANCE.getMessage("BS_END"));
		}
	}
	
	private void executeBackup(String instance, String database, String targetDir, String filePath, String backupType, long currentTimeInMillis, int coreId) 
	{
		String backupDesc = "";

		try 
		{
			String withDiff = "";
			// Names containing a character from invalidFileChars are encoded; others pass through
			// unchanged.
			String databaseName = toSafeFileName(database);
			String newFilePath = "";
			String fileName = "";
			// Each backslash-separated part of the database file path is swapped for its hash
			// name, so "C:\Data" becomes hash("C:") + "\" + hash("Data") + "\", rebuilding the
			// folder layout under targetDir without the original names.
			for (String token : StringUtil.split(filePath, "\\"))
			{
				newFilePath = newFilePath + generateHashName(token, hashNames) + "\\";
			}
			
			// A differential backup is issued as BACKUP DATABASE with a trailing DIFFERENTIAL
			// option; full-backup names carry no time prefix, while differential and log names
			// start with appendSuffix output so that successive runs get distinct names.
			if ("DATABASE".equals(backupType))
			{
				backupType = "DATABASE";
				backupDesc = "Complete Database Backup of " + database;
				fileName = "DATABASE" + "_" + databaseName;
			}
			else if ("DIFFERENTIAL".equals(backupType))
			{
				backupType = "DATABASE";
				backupDesc = "Differential Database Backup of " + database;
				withDiff = ", " + "DIFFERENTIAL";
				fileName = appendSuffix("yyyy-MM-dd(HH-mm-ss)_", currentTimeInMillis) + "DIFFERENTIAL" + "_" + databaseName;

			}
			else if ("LOG".equals(backupType))
			{
				backupType = "LOG";
				backupDesc = "Transaction Log Backup of " + database;
				fileName = appendSuffix("yyyy-MM-dd(HH-mm-ss)_", currentTimeInMillis) + backupType + "_" + databaseName;
			}
			else {
				// Any other type string fails here and reaches the caller through rethrow.
				throw new Exception("Invalid Backup Type!");
			}
			fileName = generateHashName(fileName, hashNames) + ".bak";
			// The final path is targetDir, separator, the hashed folder path, then the hashed file
			// name with ".bak", followed by one more time suffix from appendSuffix.
			String backupFile = targetDir + File.separator + newFilePath + appendSuffix(fileName, currentTimeInMillis);
			
			// In the statement, ']' in the database name is doubled for the bracketed identifier,
			// so a]b becomes [a]]b]; single quotes in the path and description are doubled; in
			// MessageFormat, '' produces the literal quote around those two values.
			String query = MessageFormat.format("BACKUP {0} [{1}] TO DISK = ''{2}'' WITH SKIP, DESCRIPTION = ''{3}''{4} ", backupType, com.ixdaria.afc.util.StringUtil.replace(database, "]", "]]"),
																					                                         com.ixdaria.afc.util.StringUtil.replace(backupFile, "'", "''"),
																						                                     com.ixdaria.afc.util.StringUtil.replace(backupDesc, "'", "''"), withDiff);
			if (SQLServerMgr.DEBUG)
				System.out.println("[MSSQLODBCBackupManager] Backup Query :" + query);
			// An instance named computerName\(local) is passed on as plain "(local)".
			if((instance).equalsIgnoreCase(computerName+"\\"+"(local)"))
				instance = "(local)";
			File backupFolder = new File(backupFile);
			// A leftover file from an earlier run is removed first, so the existence check after
			// the backup reflects only this run.
			if(backupFolder.exists())
				backupFolder.delete();
			sqlServerMgr.backupDatabase(instance, database, backupFile, query);
			// On interruption the method returns before the output check, so a missing file is not
			// reported.
			if(interrupted) return;
			// A file missing after the backup becomes a SqlException; a file that exists gets its
			// modification time set to now.
			if(!backupFolder.exists())
			{
				throw new com.ixdaria.afc.microsoft.SqlException(BackupMessages.INSTANCE.getMessage("File not exist", targetDir));
			}
			backupFolder.setLastModified(System.currentTimeMillis());
		} 
		catch (Throwable e) 
		{
			// Lets checked exceptions leave this method even though it declares none.
			throw rethrow(e);
		}
	}
	
    private String generateHashName(String origName, Map names)
    {
        String hashName = null;
        // Locking the shared map keeps the check and the put together when several backups use it
        // at once.
        synchronized (names)
        {
            // Starts from hashCode read as unsigned 32-bit hex: "a" hashes to 97, giving "61"; if
            // "61" already belongs to another name, 98 ("62") is tried next, and so on until a
            // free name or this name's own earlier entry turns up.
            int hash = origName.hashCode();
            do
            {
                hashName = Long.toHexString(hash & 0xffffffffL);
                if (!names.containsKey(hashName))
                {
                    if (SQLServerMgr.DEBUG)
                    System.out.println("[MSSQLODBCBackupManager.generateHashName] Hash name pair, original string: "
                        + origName + ", hashed name: " + hashName);
                    names.put(hashName, origName);
                    break;
                }
                else if (((String)names.get(hashName)).equals(origName))
                {
                    break;
                }
                
                hashName = null;
                // On overflow the increment wraps from 0x7fffffff to 0x80000000, and the mask
                // above still yields positive hex.
                hash++;
            }
            while (hashName == null);
        }
        
        return hashName;
    }
	
    public Map getHashNames()
    {
        return hashNames;
    }	

    public String getDefaultLoginId() throws com.ixdaria.afc.microsoft.SqlException
    {
    	return SQLServerMgr.getDefaultLoginId();
    }
	
	@Override
	protected void setConnectionEnabled(boolean enabled)
	{
		super.setConnectionEnabled(enabled);
		// sqlServerMgr is only told once it has been assigned.
		if(sqlServerMgr != null)
		{
			sqlServerMgr.setConnectionEnabled(enabled);
		}
	}
	
    public String appendSuffix(String fileName, long currentTimeInMillis) 
    {
        // The suffix is whatever TimeSuffixFormatter produces for the timestamp; the result is the
        // name followed by that suffix.
        String suffix = suffixFormatter.format(currentTimeInMillis);
        return fileName + suffix;
    }
    
	public String toSafeFileName(String database)
	{
		// "a/b" contains "/" and goes through PathCodec.encodeName; "sales" contains none of the
		// characters and is returned as it is.
		for(int i = 0; i < invalidFileChars.length; i++)
		{
			if(database.indexOf(invalidFileChars[i]) != -1)
			{
				return PathCodec.encodeName(database);
			}
		}
		return database;
	}
	
	public Collection listChildren(String path)
	{
		String decodedPath = PathCodec.decodePath(path);
		if(SQLServerMgr.DEBUG) System.out.println("[list] " + decodedPath);
		java.util.List result = new ArrayList();
		java.util.List list = getVisibleInstances();
		java.util.Iterator itor = null;
		// An empty decoded path lists the instances whose names start with the backup set's server
		// (case-sensitive here), with offline ones marked by type.
		if("".equals(decodedPath))
		{
			itor = list.iterator();
			for(;itor.hasNext();)
			{
				SqlNode info = (SqlNode)itor.next();
				if(info.getName().startsWith(backupSet.getMSSQLServer()))
				{
					com.ixdaria.afc.vssdatabase.DatabaseInfo result1 = toDatabaseInfo(info);
					if(info.isOffline()) result1.setType("OFFLINE_INSTANCE_TYPE");
					result.add(result1);
				}
			}
		}
		else
		{
			// Otherwise the path must equal an instance name or that name plus "\System
			// Databases"; offline instances contribute nothing.
			itor = list.iterator();
			for(; itor.hasNext();)
			{
				SqlInstanceNode info = (SqlInstanceNode)itor.next();
				String instanceName = info.getName();
				if(decodedPath.equals(instanceName) || decodedPath.equals(instanceName + "\\" + "System Databases"))
				{
					if (info.isOffline()) continue;
					try
					{
						java.util.List dbList = getDatabases(instanceName);
						{
							for(java.util.Iterator it = dbList.iterator(); it.hasNext();)
							{
				                SqlDatabaseNode databaseInfo = (SqlDatabaseNode)it.next();
								String databaseName = databaseInfo.getName();
								// Under System Databases only system databases are listed; under
								// the instance itself they fold into a single System Databases
								// entry, added once through the contains check, next to each user
								// database.
								if(decodedPath.endsWith("System Databases"))
								{
									if(com.ixdaria.afc.microsoft.SQLServerMgr.isSystemDatabase(databaseName))
									{
										result.add(toDatabaseInfo(databaseInfo));
									}
								}
								else
								{
									if(SQLServerMgr.isSystemDatabase(databaseName))
									{
										MSSQLDatabaseInfo dbInfo = toDatabaseInfo(new SqlSystemDatabasesNode(instanceName));
										if(!result.contains(dbInfo))
										{
											result.add(dbInfo);
										}
									}
									else
									{
										com.ixdaria.afc.vssdatabase.DatabaseInfo result2 = toDatabaseInfo(databaseInfo);
										if (databaseInfo.isOffline()) result2.setType("OFFLINE_DATABASE_TYPE");
										result.add(result2);
									}
								}
							}
						}
					}
			        catch (Exception e)
			        {
			        	// A failure reading one instance's databases skips that instance but keeps
			        	// the entries already gathered.
			        	continue;
			        }
				}
			}
		}
		return result;
	}
	
	@Override
	public MSSQLDatabaseInfo getDatabaseInfo(String instance, String database)
	{
		return sqlServerMgr.getDatabaseInfo(instance,  database, "");
	}
	
	private MSSQLDatabaseInfo toDatabaseInfo(SqlNode instanceInfo)
	{
		// The id is the node name encoded by PathCodec.encodeId; only database nodes also carry
		// data and log file names and paths.
		MSSQLDatabaseInfo result = new MSSQLDatabaseInfo(instanceInfo.getDisplayName(), instanceInfo.getPath(), PathCodec.encodeId(instanceInfo.getName()), "");
	
		if(instanceInfo instanceof SqlDatabaseNode)
		{
			SqlDatabaseNode databaseInfo = (SqlDatabaseNode)instanceInfo;
			result.setDataFileName(FileUtil.getName(databaseInfo.getDataPath()));
	        result.setDataFilePath(databaseInfo.getDataPath());
	        result.setLogFileName(FileUtil.getName(databaseInfo.getLogPath()));
	        result.setLogFilePath(databaseInfo.getLogPath());
		}
		return result;
	}	
	public boolean isReadOnly(String path)
	{
		return false;
	}
	
	public String getDatabaseDir(String name)
	{
		return sqlServerMgr.getDatabaseDir(name, true);
	}
	
	public ArrayList listFiles(String instance, String database)
	{
		return sqlServerMgr.listFiles(instance, database);
	}

	public boolean isLocked(String path)
	{
		return false;
	}
	
	public void backupToDirectory(File rootDir, String backupType, long backupTimestamp, BackupReporter reporter)
	{
		// Without a backup set or reporter nothing runs and no listener is attached.
		if(backupSet == null || reporter == null) return;
		// The listener stays attached until the finally block, so reporter events can turn
		// connections back on after each backupDatabase turns them off.
		reporter.addListener(listener);
		try
		{
			// Entries already in rootDir are deleted before the run; a missing rootDir is created
			// instead.
			if(rootDir.exists())
			{
			    String[] list = rootDir.list();
			    for(int i = 0; i < list.length; i++)
			    {
			    	File tempDir = new File(rootDir, list[i]);
				    if(tempDir.exists())
				    {
				    	tempDir.delete();
				    }
			    }
			} else
			{
			    FileUtil.mkdirs(rootDir, true);				
			}
			// Reconnects with the backup set's login before listing, then makes sure the
			// configured server is in the list even when it was not visible.
			reconnect();
			ArrayList instances = this.getVisibleInstances();
			instances = ensureLocalServer(instances);
			Iterator itor = instances.iterator();
			while(itor.hasNext())
			{
				SqlInstanceNode info = (SqlInstanceNode)itor.next();
				String instanceName = info.getName();
				// Skips instances that are neither selected nor partly selected, and those whose
				// name does not start with the configured server, ignoring case.
				if(!backupSet.isSelected(new PathSelection(info.getPath())) && !backupSet.isPartial(info.getPath()))
				{
					continue;
				}
				String sqlServerName = backupSet.getMSSQLServer();
				if(!instanceName.toUpperCase().startsWith(sqlServerName.toUpperCase()))
				{
					continue;
				}
				try
				{
					instanceName = PathCodec.decodePath(instanceName);
					if(info.isOffline())
					{
						reporter.logWarning(BackupMessages.INSTANCE.getMessage("SQL_SKIP_BACKUP_OFFLINE_INSTANCE", instanceName));
						continue;
					}
					// Gives the instance's service principal access to rootDir before any of its
					// databases is backed up.
					addPermissionToDir(rootDir.getAbsolutePath(), instanceName);
					Iterator it = getDatabases(instanceName).iterator();
					while(it.hasNext())
					{
						// An interruption ends the whole run; the finally block still removes the
						// listener.
						if(interrupted) return;
						String afterVerifyBackupType = backupType;
						SqlDatabaseNode databaseInfo = (SqlDatabaseNode)it.next();
						String databaseName = databaseInfo.getName();
						String uniqueId = databaseInfo.getPath();
						if(!backupSet.isSelected(new PathSelection(uniqueId)))
						{
							continue;
						}						
						if(databaseInfo.isOffline())
						{
							reporter.logWarning(BackupMessages.INSTANCE.getMessage("SQL_SKIP_BACKUP_OFFLINE_DB", instanceName + "\\" + databaseName));
							continue;
						}
						// Differential or log requests become full for a database whose reference
						// check fails; master and tempdb skip the check because backupDatabase
						// handles them on its own.
						if(!"DATABASE".equals(backupType) && !"master".equals(databaseName) && !"tempdb".equals(databaseName))
						{
							if (verifyReferenceDb(info.getName(), databaseName, uniqueId, backupType, reporter) == false)
								afterVerifyBackupType = "DATABASE";
						}
						try
						{
							// Recorded before the backup starts, so the type is stored even when
							// that backup fails.
							backupTypeByDb.put(uniqueId, afterVerifyBackupType);
							backupDatabase(instanceName, databaseName, rootDir.getAbsolutePath(), afterVerifyBackupType, backupTimestamp, reporter);
						}
				        catch (Exception e)
				        {
				        	reporter.logWarning(e.getMessage());
				        }
					}
				}
				catch (Exception e)
				{
					reporter.logWarning(e.getMessage());
				}
			}
		}catch (Throwable t)
		{
			// Any other failure ends the run with a logged error rather than an exception.
			reporter.logError(t.getMessage());
		}
		finally
		{
			reporter.removeListener(listener);
		}
	}
	
	/**
	 * Ensure that the instances list includes an entry for the backup set's SQL Server.
	 * If none is found, an entry for it is added.
	 * @param instances list of instances.
	 * @return java.util.ArrayList list of instances. 
	 */
	private ArrayList ensureLocalServer(ArrayList instances)
	{
		String sqlServerName = backupSet.getMSSQLServer();
		Iterator itor = instances.iterator();
		while(itor.hasNext())
		{
			SqlInstanceNode info = (SqlInstanceNode)itor.next();
			// Matching uses contains, ignoring case, which is looser than the startsWith filter in
			// backupToDirectory; the list passed in is changed in place and returned.
			if(info.getName().toUpperCase().contains(sqlServerName.toUpperCase()))
			{
				return instances;
			}
		}
		instances.add(new SqlInstanceNode(sqlServerName, true));
		return instances;
	}

	public static synchronized MssqlBackupManager getInstance(BackupSet backupSet, String serverName) throws com.ixdaria.afc.microsoft.SqlException
	{
		// Reused only when both the server name and the backup set are equal; otherwise it is
		// replaced, so switching between two sets builds a new manager each time.
		if ((cachedInstance != null) && (cachedInstance.serverName.equals(serverName)) && (cachedInstance.backupSet.equals(backupSet)))
        {
			return cachedInstance;
        }
		cachedInstance = new MssqlBackupManager(backupSet, serverName);
		return cachedInstance;		
	}

	public boolean isInstanceOffline(String name)
	{
		// This reads this object's own visible instances, not the static cached instance.
		Iterator itor = getVisibleInstances().iterator();
		while(itor.hasNext())
		{
			SqlInstanceNode info = (SqlInstanceNode)itor.next();
			// Compared with the node path, ignoring case; a name that matches no instance counts
			// as online.
			if(name.equalsIgnoreCase(info.getPath()))
			{
				return info.isOffline();
			}
		}
		return false;
	}
	
	@Override
	public void resetState()
	{
		super.resetState();
        // After this, hash names are assigned from scratch and getInstance builds a new manager.
        hashNames.clear();
		cachedInstance = null;
	}

	/**
	 * Find the corresponding backup type string from the array of backup types <code>backupTypes</code>.
	 * @param backupType The backup type as defined in the constant.
	 * @return The specific backup type string.
	 */
	public static String getBackupTypeString(String backupType)
	{
		// An unknown code throws rather than returning a default label.
		int index = BackupType.indexOf(backupTypes, backupType);
		if(index == -1)
		{
			throw new RuntimeException("[MSSQLODBCBackupManager.getBackupTypeString] Unknown backup type: " + backupType);
		}
		return backupTypes[index].getText();
	}
	
	/**
	 * Grant entire control permission to workingDir.
	 * @param fullPath - The full path of working directory path.  
	 * @param instanceName - The instance name; for the default instance it equals the computer name.  
	 */
	private static void addPermissionToDir(String fullPath, String instanceName)
	{
		// A missing directory or an empty instance name returns quietly and sets no permission.
		if (fullPath == null || "".equals(fullPath) || !new File(fullPath).exists()) 
		{
			return;
		}		
		
		if (instanceName == null || "".equals(instanceName))
		{
			return;
		}
		
		try
		{
			com.ixdaria.afc.util.WindowsUtil windowsUtil = PlatformUtil.getWindowsUtil();
			if (windowsUtil == null)
			{
				throw new RuntimeException("[MSSQLODBCBackupManager.addRequiredPermissionToWorkingDir] Failed to load windows util.");
			}
			
			String ntLocalSystemPrincipal = null;
			
			/*
			 * The default instance runs as 'NT SERVICE\MSSQLSERVER',
			 * a named instance as 'NT SERVICE\MSSQL$' followed by its name.
			 */
			if(instanceName.equalsIgnoreCase(computerName))
			{
				// Chosen when the instance name equals computerName, ignoring case; any other name
				// takes the MSSQL$ form built from FileUtil.getName of the instance name.
				ntLocalSystemPrincipal = "NT SERVICE\\MSSQLSERVER";
			}
			else
			{
				ntLocalSystemPrincipal = "NT SERVICE\\MSSQL$" + FileUtil.getName(instanceName);
			}
			
			
			// Any failure, including a missing WindowsUtil, is printed only in debug mode, and the
			// backup carries on without the permission.
			windowsUtil.setFileACL(fullPath, ntLocalSystemPrincipal, 268435456, 1);		
		}
		catch (Throwable t)
		{
			if (SQLServerMgr.DEBUG)
			{
				System.out.println("[MSSQLODBCBackupManager.addRequiredPermissionToWorkingDir] " +
									"Failed to set permission for working directory: \"" + fullPath + "\"" +
									". Reason: " + t.getMessage());
			}
		}		
	}
	public void setLastBackupList(com.ixdaria.obx.core.backup.file.BackupFileList lastBackupList)
	{
		this.lastBackupList = lastBackupList;
	}
	public boolean verifyReferenceDb(String sInstanceId, String sDatabaseName, String sDatabaseId, String sBackupType, BackupReporter reporter)
	{
		if (lastBackupList == null)
		{
			if (com.ixdaria.afc.microsoft.DebugConfig.DEBUG) System.out.println("last Backup list is missing");
			return false; // If it is the first time, need do a Full Backup.
		}		
		try
		{
			// The previous job's record is keyed by database path; without a record there is no
			// reference full backup, so the method logs and returns false.
			BackupFileRecord lastDatabseRecord = lastBackupList.getRecord(sDatabaseId);
			if (lastDatabseRecord == null)
			{
				if (com.ixdaria.afc.microsoft.DebugConfig.DEBUG)
				{
					System.out.println("Cannot found component " + sDatabaseId + " on last Backup list");
				}
				reporter.logInfo(BackupMessages.INSTANCE.getMessage("NO_FULL_BJOB_FOUND_WILL_RUN_IN_FULL")+
						  " (" + sInstanceId + "\\" + (isValidName(sDatabaseName)? "System Databases\\" : "") + sDatabaseName + ")");
				return false;
			}
			
			String sInstanceName = lastDatabseRecord.getPath();
			String sLastDatabaseName = lastDatabseRecord.getName();
			String lastUniqueId = lastDatabseRecord.getUniqueId();
			String lastFileSpecXML = lastDatabseRecord.getFileSpecXml();
			boolean result = true;
			if (com.ixdaria.afc.microsoft.DebugConfig.DEBUG) System.out.println("sFileSpecXML= " +lastFileSpecXML );
			MSSQLDatabaseInfo lastDatabaseInfo = new MSSQLDatabaseInfo(sLastDatabaseName, sInstanceName, lastUniqueId, lastFileSpecXML);
			SqlDatabaseNode currentDatabaseDetails = this.findDatabase(sInstanceName);
			
			String lastDbFilePath = lastDatabaseInfo.getDataFilePath();
			String currentDbFilePath = currentDatabaseDetails.getDataPath();
			// The data file paths are compared ignoring case; for LOG backups the log file paths
			// are compared too, but only when both are non-empty.
			result = lastDbFilePath.equalsIgnoreCase(currentDbFilePath);
			
			if (result && "LOG".equals(sBackupType))
			{
				lastDbFilePath = lastDatabaseInfo.getLogFilePath();
				currentDbFilePath = currentDatabaseDetails.getLogPath();			
				if (!"".equals(lastDbFilePath) && !"".equalsIgnoreCase(currentDbFilePath))
				{ //Verify Log FilePATH
					result = lastDbFilePath.equalsIgnoreCase(currentDbFilePath);
				}
			}
			
			// The message shows the pair that differed: the data paths, or the log paths when the
			// data paths matched.
			if (!result)
			{
				reporter.logInfo(BackupMessages.INSTANCE.getMessage("REFERENCE_DB_MISMATCH",lastDbFilePath, currentDbFilePath) +
						  " (" + sInstanceId + "\\" + (isValidName(sDatabaseName)? "System Databases\\" : "") + sDatabaseName + ")");
			}
			return result;
		}
		catch (Exception e)
		{
			// Any exception counts as a failed check, so the caller runs a full backup.
			e.printStackTrace();
		}
		return false;
	}
	public void reconnect()
	{
		sqlServerMgr.reconnect("1", backupSet.getMSSQLLoginID(), backupSet.getMSSQLPassword(), connectionOption);
	}
	public SqlDatabaseNode getDatabaseDetail(String sInstanceId, String sDatabaseId)
	{
		return sqlServerMgr.getDatabaseDetail(sInstanceId, sDatabaseId);
	}
	public String getDatabaseBackupType(String sDatabaseId)
	{
		// Returns null for a database not handled since the last clearBackupTypes.
		return (String) backupTypeByDb.get(sDatabaseId);
	}
	public void clearBackupTypes()
	{
		backupTypeByDb.clear();
	}

	// Rethrows any throwable without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}

	@Override
	public ArrayList listDatabaseFiles(String serverName, String databaseName)
	{
		return listFiles(serverName, databaseName);
	}

	@Override
	public Collection listComponents(String server)
	{
		return listChildren(server);
	}

	/** The instance (its name given twice) or the database of the instance, as the listing shows it. */
	@Override
	public MSSQLComponent findComponent(String databaseName, String serverName)
	{
		for (Object o : listChildren(databaseName.equalsIgnoreCase(serverName) ? "" : serverName))
		{
			if (((MSSQLComponent) o).getName().equalsIgnoreCase(databaseName))
			{
				return (MSSQLComponent) o;
			}
		}
		return null;
	}

	/** The ODBC backup mode. */
	@Override
	protected String getAuthMode()
	{
		return "1";
	}

	/** A differential or log backup needs a full backup of the last job to refer to. */
	@Override
	public boolean needsFullBackup(String databaseName)
	{
		return lastBackupList == null;
	}

	/** tempdb is never backed up (see backupDatabase). */
	@Override
	public boolean isExcludedDatabase(String databaseName)
	{
		return "tempdb".equalsIgnoreCase(databaseName);
	}

	@Override
	public String getLocalServer()
	{
		return SQLServerMgr.getSQLServerName();
	}
}
