package com.ixdaria.afc.microsoft;

import com.ixdaria.backup.PathCodec;

/**
 * Helpers on SQL Server names in the selection tree.
 */
public class SQLServerHelper
{
	/**
	 * Read once when the class loads; on only for "true" in any case.
	 */
	public static final boolean debug = "true".equalsIgnoreCase(System.getProperty("com.ixdaria.afc.SQLServerHelper.debug"));

	/**
	 * The plain name of a name as the selection tree holds it: a database name is decoded from its
	 * path segment form ("%5C" back to "\"); an instance name ("SERVER\INSTANCE") is kept as it is.
	 */
	public static String resolveName(String toResolve, boolean isSqlDatabaseName)
	{
		// An instance name is returned as given, even when it holds "%5C"; only database names are
		// decoded.
		return isSqlDatabaseName ? PathCodec.decodePath(toResolve) : toResolve;
	}
}
