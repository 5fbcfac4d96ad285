package com.ixdaria.afc.microsoft;

/**
 * The SQL Server manager's checks on names: which databases are the server's own system
 * databases, and the argument check of its comparators.
 */
public class SQLServerMgr
{
	private static final SystemDatabaseList systemDatabases = new SystemDatabaseList();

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
}
