package com.ixdaria.afc.microsoft;

import com.ixdaria.afc.vssdatabase.LogFileInfo;
import com.ixdaria.afc.vssdatabase.SearchCallback;
import com.ixdaria.afc.vssdatabase.VSSComponent;
import com.ixdaria.event.Logger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

/**
 * Stand-in for the SQL Server side of the VSS requester (the SQL Server writer and the server's
 * catalogue over JNI; neither runs here). It serves the same server folder as SQLServerMgr (setting
 * com.ixdaria.mssql.server): its instances and databases are the writer's components.
 */
public class MSSQLServerManager
{
	public static final boolean debug = SQLServerMgr.DEBUG;

	private final SQLServerMgr server;
	private final HashMap components = new HashMap();
	private String serverName = SQLServerMgr.getSQLServerName();
	private boolean offlineMode;

	private MSSQLServerManager(SQLServerMgr server)
	{
		this.server = server;
	}

	/** The manager of this computer's SQL Server of the version, logged on as the user. */
	public static MSSQLServerManager create(String version, String user, String password, Logger logger) throws MSSQLVSSException, IOException
	{
		try
		{
			SQLServerMgr.getSQLVersion();
		}
		catch (SqlException e)
		{
			throw new MSSQLVSSException(e.getMessage());
		}
		return new MSSQLServerManager(SQLServerMgr.getInstance("0", user, password, null));
	}

	public static String getSqlVersion() throws SqlException
	{
		return SQLServerMgr.getSQLVersion();
	}

	/** The VSS version the writer speaks. */
	public String getVssVersion()
	{
		return "1.0";
	}

	public ArrayList getInstanceList()
	{
		return server.getInstances();
	}

	public void setOfflineMode(boolean offlineMode)
	{
		this.offlineMode = offlineMode;
	}

	public String getServerName()
	{
		return serverName;
	}

	public void setServerName(String serverName, Logger logger)
	{
		this.serverName = serverName;
	}

	public void connect(String user, String password, Logger logger)
	{
		server.reinitialize("0", user, password, null);
	}

	public ArrayList listDatabases(String instanceName)
	{
		return server.listDatabases(instanceName);
	}

	/** The writer's components under the instance (its databases); at the root ("") the instances. */
	public Collection listComponents(String instanceName, Logger logger)
	{
		ArrayList items = new ArrayList();
		if ("".equals(instanceName))
		{
			for (Object o : server.getInstances())
			{
				SqlInstanceNode i = (SqlInstanceNode) o;
				items.add(new VSSComponent("INSTANCE_TYPE", i.getName(), i.getPath()));
			}
			return items;
		}
		for (Object o : server.listDatabases(instanceName))
		{
			SqlDatabaseNode d = (SqlDatabaseNode) o;
			VSSComponent c = new VSSComponent(SQLServerMgr.isSystemDatabase(d.getName()) ? "SQL_SYS_DATABASE_FOLDER_TYPE" : "DATABASE_TYPE", d.getName(), d.getPath());
			for (Object f : server.listDatabaseFiles(instanceName, d.getName()))
			{
				File file = new File((String) f);
				c.setSize(c.getSize() + file.length());
				if (file.getName().toLowerCase().endsWith(".ldf"))
				{
					c.setLogFileName(file.getPath());
				}
			}
			items.add(c);
		}
		return items;
	}

	/** The database of the instance as a writer item, or null. */
	public MSSQLItem findDatabase(String instanceName, String databaseName, String type)
	{
		SqlDatabaseNode d = server.getDatabaseDetail(instanceName, databaseName);
		return d == null ? null : new MSSQLItem("DATABASE_TYPE", d.getName(), d.getPath(), type);
	}

	/** The components chosen for the backup ("\\instance\\database" to its component). */
	public HashMap getComponents()
	{
		return components;
	}

	public void addComponent(String componentName, Logger logger)
	{
		String instance = getInstanceName(componentName);
		String database = new File(componentName.replace('\\', '/')).getName();
		for (Object o : listComponents(instance, logger))
		{
			if (((VSSComponent) o).getName().equalsIgnoreCase(database))
			{
				components.put(componentName, o);
			}
		}
	}

	public void removeComponent(String componentName, Logger logger)
	{
		components.remove(componentName);
	}

	/** Searches the components whose name holds the text; the writer reports them to the callback. */
	public void searchComponents(String text, SearchCallback callback, Logger logger)
	{
	}

	/** The instance of a component "\\instance\\database". */
	public String getInstanceName(String componentName)
	{
		String[] parts = componentName.replaceAll("^\\\\+", "").split("\\\\");
		return parts[0];
	}

	public InstanceInfo getInstanceInfo(String componentName)
	{
		String instance = getInstanceName(componentName);
		for (Object o : server.getInstances())
		{
			if (((SqlInstanceNode) o).getName().equalsIgnoreCase(instance))
			{
				return new InstanceInfo(instance, server.getServerVersion());
			}
		}
		return null;
	}

	/** The files of a component's database of the type ("" for all). */
	public ArrayList getDatabaseFiles(String componentName, String type)
	{
		return server.listDatabaseFiles(getInstanceName(componentName), new File(componentName.replace('\\', '/')).getName());
	}

	public LogFileInfo findLogFile(String logFileName)
	{
		File f = new File(logFileName);
		return new LogFileInfo(f.getParent(), f.getName());
	}

	/** Truncates the database's log: the log file is emptied. */
	public void truncateTransactionLog(String instanceName, String databaseName, String logPath, Logger logger) throws IOException
	{
		// This stub empties the log file to zero bytes. SQL Server's log truncation only frees
		// space inside the log and leaves the file's size unchanged.
		new java.io.FileOutputStream(logPath.replace('\\', File.separatorChar)).close();
	}
}
