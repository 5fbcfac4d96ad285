package com.ixdaria.afc.microsoft;

import com.ixdaria.afc.vssdatabase.ProgressInfo;
import com.ixdaria.backup.PathCodec;
import com.ixdaria.backup.PathFormatter;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Stand-in for the SQL Server manager's server side (the server's catalogue through the native
 * SQL client library over JNI; no SQL Server runs here). The server is the folder the setting
 * com.ixdaria.mssql.server names: its file "version" holds the server's version (e.g. "150"), each
 * folder in it is an instance, each folder below an instance a database whose files are the
 * database's files (".mdf" primary data, ".ndf" secondary data, ".ldf" log). Without the folder
 * there is no SQL Server on this computer. The checks on names (which databases are the server's
 * own system databases, the argument check of its comparators) are the manager's own.
 */
public class SQLServerMgr
{
	private static final SystemDatabaseList systemDatabases = new SystemDatabaseList();
	private static SQLServerMgr instance = null;

	public static final boolean DEBUG = "true".equalsIgnoreCase(System.getProperty("com.ixdaria.afc.SQLServerMgr.debug"));
	public static final boolean debug = DEBUG;

	private boolean useNameFilter = false;
	private boolean connectionEnabled = true;

	/** master, model, msdb and tempdb, in any case (SQL Server names ignore case). */
	public static boolean isSystemDatabase(String name)
	{
		for (Object db : systemDatabases)
		{
			if (((String) db).equalsIgnoreCase(name))
			{
				return true;
			}
		}
		return false;
	}

	/** Throws when either object is null; the message names the method that checked. */
	public static void checkNotNull(Object o1, Object o2, String method)
	{
		if (o1 == null || o2 == null)
		{
			throw new RuntimeException("[" + method + "] " + (o1 == null ? "o1" : "o2") + " is null");
		}
	}

	private static File getServerFolder()
	{
		return new File(System.getProperty("com.ixdaria.mssql.server", ""));
	}

	private static String[] list(File dir, boolean folders)
	{
		String[] names = dir.list((d, n) -> new File(d, n).isDirectory() == folders);
		if (names == null)
		{
			return new String[0];
		}
		Arrays.sort(names, String.CASE_INSENSITIVE_ORDER);
		return names;
	}

	/** The manager of this computer's SQL Server, logged on as the user. */
	public static synchronized SQLServerMgr getInstance(String id, String user, String password, ProgressInfo progress)
	{
		if (instance == null)
		{
			instance = new SQLServerMgr();
		}
		instance.reinitialize(id, user, password, progress);
		return instance;
	}

	/** Logs on again (the server here takes any user). */
	public void reinitialize(String id, String user, String password, ProgressInfo progress)
	{
		refresh();
	}

	/** The version of this computer's SQL Server. */
	public static String getSQLVersion() throws SqlException
	{
		try
		{
			return new String(Files.readAllBytes(new File(getServerFolder(), "version").toPath())).trim();
		}
		catch (IOException e)
		{
			throw new SqlServerNotFoundException();
		}
	}

	public String getServerVersion()
	{
		try
		{
			return getSQLVersion();
		}
		catch (SqlException e)
		{
			return "";
		}
	}

	/** This computer's name. */
	public static String getSQLServerName()
	{
		return "localhost";
	}

	/** The catalogue is read anew at each call: nothing is cached. */
	public void refresh()
	{
	}

	/** With the name filter on, the listings leave out the system databases. */
	public void setUseNameFilter(boolean useNameFilter)
	{
		this.useNameFilter = useNameFilter;
	}

	public ArrayList getInstances()
	{
		ArrayList instances = new ArrayList();
		for (String name : list(getServerFolder(), true))
		{
			instances.add(new SqlInstanceNode(name, name, getSQLServerName(), false, "ONLINE"));
		}
		return instances;
	}

	/** The databases of an instance. */
	public ArrayList listDatabases(String instanceName)
	{
		ArrayList databases = new ArrayList();
		File dir = new File(getServerFolder(), instanceName);
		for (String name : list(dir, true))
		{
			if (!useNameFilter || !isSystemDatabase(name))
			{
				databases.add(new SqlDatabaseNode(instanceName, name, "ONLINE", instanceName, new File(dir, name).getPath(), new File(dir, name).getPath(), ""));
			}
		}
		return databases;
	}

	/** The files (full paths) of a database of an instance. */
	public ArrayList listDatabaseFiles(String instanceName, String databaseName)
	{
		ArrayList files = new ArrayList();
		File dir = new File(new File(getServerFolder(), instanceName), databaseName);
		for (String name : list(dir, false))
		{
			files.add(new File(dir, name).getPath());
		}
		return files;
	}

	public SQLDatabaseItem findDatabase(String instanceName, String databaseName, String type)
	{
		for (Object o : listDatabases(instanceName))
		{
			SqlDatabaseNode db = (SqlDatabaseNode) o;
			if (db.getName().equalsIgnoreCase(databaseName))
			{
				return new SQLDatabaseItem(db.getName(), db.getPath(), type, db.getDataPath());
			}
		}
		return null;
	}

	/**
	 * Whether a database of the instance (or the database) the path names holds files of the kind:
	 * "PRIMARY_DATA_FILES" (.mdf) or "SECONDARY_DATA_FILES" (.ndf).
	 */
	public static boolean hasDataFiles(String path, String kind)
	{
		String ext = "PRIMARY_DATA_FILES".equals(kind) ? ".mdf" : ".ndf";
		String[] names = path.split("\\\\");
		SQLServerMgr mgr = new SQLServerMgr();
		for (Object o : mgr.listDatabases(names[0]))
		{
			SqlDatabaseNode db = (SqlDatabaseNode) o;
			if (names.length == 1 || db.getPath().equalsIgnoreCase(path))
			{
				for (Object f : mgr.listDatabaseFiles(names[0], db.getName()))
				{
					if (((String) f).toLowerCase().endsWith(ext))
					{
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * A database's path shows as its name (decoded); any other path as itself, decoded when asked.
	 */
	public String getDatabaseDisplayName(String fullPath, boolean decode)
	{
		String name = MSSQLBackupManager.isDatabasePath(fullPath) ? fullPath.substring(fullPath.lastIndexOf('\\') + 1) : fullPath;
		return decode ? PathFormatter.format(name) : name;
	}

	/** Readies an instance for its backup: an instance here is always started. */
	public void prepareInstance(String instanceName, ProgressInfo progress)
	{
	}

	/** The instances of this computer's SQL Server (see getInstances). */
	public ArrayList listInstances()
	{
		return getInstances();
	}

	/** The instance the manager logged on to: this computer's default instance. */
	public String getInstanceName()
	{
		return getSQLServerName();
	}

	/** The login used when a set names none: the account the client runs as (a trusted connection). */
	public static String getDefaultLoginId()
	{
		return System.getProperty("user.name", "");
	}

	/** Logs on again with the mode, user and password (see getInstance). */
	public void reconnect(String id, String user, String password, ProgressInfo progress)
	{
		reinitialize(id, user, password, progress);
	}

	/** Whether the manager's other connections are in use (the manager turns them off while a backup runs). */
	public void setConnectionEnabled(boolean enabled)
	{
		connectionEnabled = enabled;
	}

	/** Whether the path names a database file: a primary (.mdf), secondary (.ndf) data or log (.ldf) file ("DATABASE_FILES"). */
	public static boolean matchesPathType(String path, String type)
	{
		String p = path.toLowerCase();
		return "DATABASE_FILES".equals(type) && (p.endsWith(".mdf") || p.endsWith(".ndf") || p.endsWith(".ldf"));
	}

	/** The database of the instance named by its full name ("instance\\database"), with its data and log files; null when it is not there. */
	public MSSQLDatabaseInfo getDatabaseInfo(String fullName, String instanceName, String fileSpecXml)
	{
		String database = fullName.substring(fullName.lastIndexOf('\\') + 1);
		SqlDatabaseNode db = getDatabaseDetail(instanceName, database);
		if (db == null)
		{
			return null;
		}
		MSSQLDatabaseInfo info = new MSSQLDatabaseInfo(database, db.getPath(), PathCodec.encode(database), fileSpecXml);
		for (Object o : listDatabaseFiles(instanceName, database))
		{
			String file = (String) o;
			if (file.toLowerCase().endsWith(".ldf"))
			{
				info.setLogFilePath(file);
				info.setLogFileName(new File(file).getName());
			}
			else if (file.toLowerCase().endsWith(".mdf"))
			{
				info.setDataFilePath(file);
				info.setDataFileName(new File(file).getName());
			}
		}
		return info;
	}

	/** The database of the instance, or null. */
	public SqlDatabaseNode getDatabaseDetail(String instanceName, String database)
	{
		for (Object o : listDatabases(instanceName))
		{
			if (((SqlDatabaseNode) o).getName().equalsIgnoreCase(database))
			{
				return (SqlDatabaseNode) o;
			}
		}
		return null;
	}

	/** The folder the instance keeps the database's files in ("instance\\database"); with create, made when missing. */
	public String getDatabaseDir(String name, boolean create)
	{
		File dir = new File(getServerFolder(), name.replace('\\', File.separatorChar));
		if (create)
		{
			dir.mkdirs();
		}
		return dir.getPath();
	}

	/** The files (full paths) of a database of an instance (see listDatabaseFiles). */
	public ArrayList listFiles(String instanceName, String databaseName)
	{
		return listDatabaseFiles(instanceName, databaseName);
	}

	/**
	 * Runs a backup statement of the instance ("(local)": this computer's default instance):
	 * "BACKUP DATABASE [db] TO DISK = 'file' ..." writes the database's files, "BACKUP LOG ..." its
	 * log files, into the backup file (a zip of the files, by name).
	 */
	public void backupDatabase(String instanceName, String database, String backupFile, String query) throws SqlException
	{
		if ("(local)".equalsIgnoreCase(instanceName))
		{
			instanceName = getSQLServerName();
		}
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("BACKUP (DATABASE|LOG) \\[((?:[^\\]]|\\]\\])*)\\] TO DISK = '((?:[^']|'')*)'").matcher(query);
		if (!m.find() || !m.group(2).replace("]]", "]").equals(database) || !m.group(3).replace("''", "'").equals(backupFile))
		{
			throw new SqlException("Incorrect syntax: " + query);
		}
		ArrayList files = listDatabaseFiles(instanceName, database);
		if (files.isEmpty())
		{
			throw new SqlDatabaseNotFoundException("Database '" + database + "' does not exist.");
		}
		// This stub writes the backup file as a zip of the database's files. SQL Server's BACKUP
		// writes its own media format, which only a RESTORE reads, so code that opens this file as
		// a zip works only against the stub.
		try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(new java.io.FileOutputStream(backupFile)))
		{
			for (Object o : files)
			{
				File f = new File((String) o);
				if ("DATABASE".equals(m.group(1)) || f.getName().toLowerCase().endsWith(".ldf"))
				{
					out.putNextEntry(new java.util.zip.ZipEntry(f.getName()));
					Files.copy(f.toPath(), out);
					out.closeEntry();
				}
			}
		}
		catch (IOException e)
		{
			throw new SqlException("Cannot write " + backupFile + ": " + e.getMessage(), e);
		}
	}
}
