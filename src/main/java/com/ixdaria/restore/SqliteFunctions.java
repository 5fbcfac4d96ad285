package com.ixdaria.restore;

import java.util.Map;

import org.sqlite.Function;
import org.sqlite.SQLiteConnection;

public class SqliteFunctions
{
	/**
	 * Cache of compiled regex patterns
	 */
	static final Map regexCache = new BoundedCache();

	/**
	 * Register the function to sqlite for usage in SQL
	 * 
	 * @param conn sqlite connection
	 */
	protected static void registerFunctions( SQLiteConnection conn ) throws java.sql.SQLException
	{
		Function.create( conn, "JAVA_FILTER", new JavaFilterFunction() );
	}
}
