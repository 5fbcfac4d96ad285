package com.ixdaria.afc.microsoft;

import com.ixdaria.afc.util.DateUtil;
import com.ixdaria.afc.util.FileUtil;
import com.ixdaria.afc.util.StringUtil;
import com.ixdaria.afc.vssdatabase.BackupCallback;
import com.ixdaria.afc.vssdatabase.ProgressInfo;
import com.ixdaria.afc.vssdatabase.VSSDLLLoadException;
import com.ixdaria.afc.vssdatabase.VSSDLLVersionException;
import com.ixdaria.afc.vssdatabase.VSSDatabaseBackupException;
import com.ixdaria.afc.vssdatabase.VSSDatabaseManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Backs up SQL Server through the VSS database manager, passing SQL-specific queries on to
 * SQLServerMgr.
 */
public class MSSQLBackupManager extends VSSDatabaseManager implements MSSQLConstants
{
	/**
	 * Debug output is on only when the system property equals "true", ignoring case.
	 */
	public final static boolean              debug             = "true".equalsIgnoreCase(System.getProperty("com.ixdaria.afc.MSSQLBackupManager.debug"));
	private             SQLServerMgr sqlServerMgr      = null;
	protected static    MSSQLBackupManager instance           = null;
	/**
	 * Matches an instance ID suffix such as "2019-0a-1b-2c-3d-4e": four digits followed by five
	 * hex pairs.
	 */
	public final static Pattern  instanceIdPattern = Pattern.compile("[0-9]{4}(-[0-9a-fA-F]{2}){5}");

	/**
	 * Constructor.
	 * @param sRootNodeLabel - label name of the root node.
	 * @param sUser - user name
	 * @param sPassword - password
	 * @param oProgressInfo - progress info
	 * @throws SqlException
	 * @throws VSSDLLLoadException
	 * @throws VSSDLLVersionException
	 */
	protected MSSQLBackupManager(String sRootNodeLabel, String sUser, String sPassword, ProgressInfo oProgressInfo)
	throws SqlException, VSSDLLLoadException, VSSDLLVersionException
	{
		// The version is queried before construction, so a failed query stops the base class from
		// being set up.
		super("Microsoft SQL Server", sRootNodeLabel, "sqlserverwriter", getSQLVersion());

		sqlServerMgr = SQLServerMgr.getInstance("0", sUser, sPassword, oProgressInfo);

		loadDLL();
	}

	/**
	 * Get MicroSoft SQL Version.
	 *
	 * @return MicroSoft SQL Version(String).
	 * @throws SqlException
	 */
	public static String getSQLVersion() throws SqlException
	{
		return SQLServerMgr.getSQLVersion();
	}

	/**
	 * Reinitialize SQL server manager.
	 * @param sUser - user name
	 * @param sPassword - password
	 * @param oProgressInfo - progress info
	 */
	public void reinitialize(String sUser, String sPassword, ProgressInfo oProgressInfo)
	{
		// Re-runs base initialization with the existing root label; only the credentials change.
		super.initialize("Microsoft SQL Server", rootNodeLabel, "sqlserverwriter");

		// re-initialize with new values
		sqlServerMgr.reinitialize("0", sUser, sPassword, oProgressInfo);
	}

	/**
	 * Create an instance of the MSSQLBackupManager class.
	 * @param sSQLVer - sql server version
	 * @param oProgressInfo - progress info.
	 * @return The static instance of this VSSBackup object.
	 */
	public static MSSQLBackupManager getInstance(String sSQLVer, String sUser, String sPassword, ProgressInfo oProgressInfo)
	throws SqlException
	{
		if (debug)
		{
			System.out.println(DateUtil.getTimestamp() + " [MSSQLBackupManager.getInstance] Version=" + sSQLVer);
		}

		try
		{
			if (instance == null)
			{
				instance = new MSSQLBackupManager(SQLServerMgr.getSQLServerName(), sUser, sPassword, oProgressInfo);
			}
			else
			{
				instance.reinitialize(sUser, sPassword, oProgressInfo);
			}
		}
		catch (VSSDLLLoadException s)
		{
			throw new SqlLibraryLoadException();
		}
		catch (VSSDLLVersionException s)
		{
			throw new SQLDLLVersionException();
		}

		return instance;
	}

	/**
	 * Load the DLL file.
	 * @throws VSSDLLLoadException
	 * @throws VSSDLLVersionException
	 */
	@Override
	protected synchronized void loadDLL() throws VSSDLLLoadException, VSSDLLVersionException
	{
		if (dllLoaded)
		{
			return;
		}

		try
		{
			super.loadDLL();
		}
		catch (SecurityException ex)
		{
			String sDebugMsg = ex.getMessage();
			if (debug)
			{
				System.out.println(DateUtil.getTimestamp() + " [MSSQLBackupManager.loadDLL][SecurityException] " + sDebugMsg);
				ex.printStackTrace();
			}
			// A SecurityException is reported as a version error, keeping its cause.
			throw new VSSDLLVersionException(sDebugMsg, ex);
		}
		catch (UnsatisfiedLinkError ex)
		{
			String sDebugMsg = ex.getMessage();
			if (debug)
			{
				System.out.println(DateUtil.getTimestamp() + " [MSSQLBackupManager.loadDLL][SecurityException] " + sDebugMsg);
				ex.printStackTrace();
			}
			throw new VSSDLLVersionException(sDebugMsg);
		}
	}

	/**
	 * Obtains the database type related to the given uploadPath.
	 * @param sUploadPath - upload path of a job.
	 * @param isSourceBackupable - true to verify if upload path is a source path which is Backupable.
	 * @return Upload type of MS SQL(String)
	 */
	public static String getUploadType(String sUploadPath, boolean isSourceBackupable)
	{
		if (!isSourceBackupable)
		{
			return "";
		}
		String[] sUploadPathArr = StringUtil.split(sUploadPath, "\\");
		String   sMSQLUploadType;

		// A length is never -1, so this branch never runs; an empty path goes to the default case.
		if (sUploadPathArr.length == -1)
		{
			return "";
		}
		else
		{
			switch (sUploadPathArr.length)
			{
				// For example, "INST" gives INSTANCE_TYPE, "INST\\System Databases" gives the
				// folder type, and "INST\\System Databases\\master" or "INST\\db1" gives
				// DATABASE_TYPE.
				case 1 :
				{
					sMSQLUploadType = "INSTANCE_TYPE";
					break;
				}
				case 2 :
				{
					if (sUploadPathArr[1].equals("System Databases"))
					{
						sMSQLUploadType = "SQL_SYS_DATABASE_FOLDER_TYPE";
					}
					else
					{
						sMSQLUploadType = "DATABASE_TYPE";
					}
					break;
				}
				case 3 :
				{
					if (sUploadPathArr[1].equals("System Databases"))
					{
						sMSQLUploadType = "DATABASE_TYPE";
					}
					else
					{
						sMSQLUploadType = "";
					}
					break;
				}
				default :
				{
					sMSQLUploadType = "";
					break;
				}
			}
		}

		if (debug)
		{
			System.out.println(DateUtil.getTimestamp() + " [MSSQLBackupManager.getMSQLUploadType] sUploadPath='" + sUploadPath + "' return Type=" + sMSQLUploadType);
		}

		return sMSQLUploadType;
	}

	@Override
	public Collection list(String sSelectionPath, ProgressInfo oProgressInfo) throws ListingException
	{
		// An empty path means the root listing, so the item cache is dropped and rebuilt from
		// scratch.
		if ("".equals(sSelectionPath))
		{
			itemCache.clear();
		}

		Collection rtn = super.list(sSelectionPath, oProgressInfo);

		// Sorting is skipped for null or single-item results.
		if (rtn != null && rtn.size() > 1)
		{
			sortItems((List)rtn);
		}

		return rtn;
	}

	/**
	 * Sort in Ascending order.
	 *
	 * @param oListContent - the content of the list to be sorted.
	 */
	public void sortItems(List oListContent)
	{
		Collections.sort(oListContent, new SQLObjectComparator(this));
	}

	/**
	 * Root comes first, then the system database folder, then databases, then everything else;
	 * throws on a null type.
	 */
	public static int getTypeOrder(String sType)
	{
		if (sType.equals("ROOT_TYPE"))
		{
			return 0;
		}
		else if (sType.equals("SQL_SYS_DATABASE_FOLDER_TYPE"))
		{
			return 1;
		}
		else if (sType.equals("DATABASE_TYPE"))
		{
			return 2;
		}
		else
		{
			return 3;
		}
	}

	/**
	 * find SQLDatabase with given parameter.
	 * @param sSQLServer
	 * @param sTargetDatabaseName
	 * @param sType
	 * @return SQLDatabaseItem if found, null otherwise.
	 */
	public SQLDatabaseItem findDatabase(String sSQLServer, String sTargetDatabaseName, String sType)
	{
		return sqlServerMgr.findDatabase(sSQLServer, sTargetDatabaseName, sType);
	}

	/**
	 * determine the node is the database or other type of nodes.
	 * @param sType - string value representing the node type
	 * @return true or false.
	 */
	public static boolean isDatabaseType(String sType)
	{
		return "DATABASE_TYPE".equals(sType);
	}

	/**
	 * to check whether a instant recovery item of type is DATABASE_TYPE
	 * @param sDatabasePath - path of a instant recovery item
	 * @return true if items of type is DATABASE_TYPE, false other wise.
	 */
	public static boolean isDatabasePath(String sDatabasePath)
	{
		String sType = getUploadType(sDatabasePath, true);
		return isDatabaseType(sType);
	}

	/**
	 * check whether there are primary data files to backup
	 * @param aSelectedNodeName - a SQL instance name for backup selection.
	 * @return true if there are primary data files, false other wise.
	 */
	public static boolean hasPrimaryDataFiles(String aSelectedNodeName)
	{
		return SQLServerMgr.hasDataFiles(aSelectedNodeName, "PRIMARY_DATA_FILES");
	}

	/**
	 * check whether there are secondary data files to backup
	 * @param aSelectedNodeName - a SQL instance name for backup selection.
	 * @return true if there are secondary data files, false other wise.
	 */
	public static boolean hasSecondaryDataFiles(String aSelectedNodeName)
	{
		return SQLServerMgr.hasDataFiles(aSelectedNodeName, "SECONDARY_DATA_FILES");
	}

	/**
	 * Utility function for getting the sql server name.
	 * @return SQL server name.
	 */
	public static String getSQLServerName()
	{
		return SQLServerMgr.getSQLServerName();
	}

	public ArrayList getInstances()
	{
		return sqlServerMgr.getInstances();
	}

	public ArrayList listDatabases(String sLocation)
	{
		return sqlServerMgr.listDatabases(sLocation);
	}

	public void setUseNameFilter(boolean bUseNameFilter)
	{
		sqlServerMgr.setUseNameFilter(bUseNameFilter);
	}

	public String getServerVersion()
	{
		return sqlServerMgr.getServerVersion();
	}

	@Override
	public void runBackup(BackupCallback oFilterData, ProgressInfo oProgressInfo)
	throws VSSDatabaseBackupException
	{
		// Server data is refreshed so the backup sees the databases as they are now.
		sqlServerMgr.refresh();

		super.runBackup(oFilterData, oProgressInfo);
	}

	/**
	 * Get the generic display name of the given fullPath. It only consider the DATABASE_TYPE node, except other type of nodes,
	 * returns path itself.
	 *
	 * @param sFullPath - full path of one node
	 * @return full path of the node if node type is not DATABASE_TYPE, name of the node otherwise.
	 */
	public String getDatabaseDisplayName(String sFullPath)
	{
		return sqlServerMgr.getDatabaseDisplayName(sFullPath, true);
	}

	public ArrayList listDatabaseFiles(String sTargetServerName, String sTargetDatabaseName)
	{
		return sqlServerMgr.listDatabaseFiles(sTargetServerName, sTargetDatabaseName);
	}

	/**
	 * Remove the appended instance ID from the instance name
	 *
	 * @param sInstanceName the instance name to have the instance ID removed
	 * @return instance name without the instance id suffix
	 */
	public static String stripInstanceSuffix(String sInstanceName)
	{
		String sStrippedName = FileUtil.getName(sInstanceName);

		Matcher idMatcher = instanceIdPattern.matcher(sStrippedName);

		// For example, "SQL_2019-0a-1b-2c-3d-4e" becomes "SQL". The suffix must be preceded by an
		// underscore, otherwise indexOf returns -1 and substring throws.
		if (idMatcher.find())
		{
			sStrippedName = sStrippedName.substring(0, sStrippedName.toUpperCase().indexOf("_" + idMatcher.group().toUpperCase()));
		}
		return sStrippedName;
	}

	/**
	 * Passes the instance name to the SQL server manager for preparation.
	 *
	 * @param instanceName - instance name
	 * @param oProgressInfo - progress info
	 */
	public void prepareInstance(String instanceName, ProgressInfo oProgressInfo)
	{
		sqlServerMgr.prepareInstance(instanceName, oProgressInfo);
	}
}
