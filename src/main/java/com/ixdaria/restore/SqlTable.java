/*
 * Base for tables kept in an SqlStore: holds the store and a cleaned table name, and close commits
 * before subclasses close their statements.
 */
package com.ixdaria.restore;

import java.sql.SQLException;

public abstract class SqlTable
{
	protected SqlStore store;
	protected final String tableName;

	protected SqlTable(SqlStore rpSqlStore, String tableName)
	{
		this.store = rpSqlStore;
		this.tableName = sanitizeName(tableName);
	}

    public void close() throws SQLException
    {
    	store.commit(true);
    	closeStatements();
    }

    private String sanitizeName(String name)
    {
        // Drops every character in the class, including the '+' to '/' range; for example, "a-b c"
        // becomes "abc".
        return name.replaceAll("[()+-/*\";=&|#><^'{}% ]", "");
    }

    protected abstract void closeStatements() throws SQLException;
}
