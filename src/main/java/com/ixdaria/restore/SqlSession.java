package com.ixdaria.restore;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Wraps one connection and tracks which tables it created, so only those are dropped on close.
 */
public class SqlSession {
	private volatile int commitCount = 0;
	private CacheDatabaseFile dbConnection;
	private Connection connection = null;
	private boolean readOnly;
	private List tables = null;

	public SqlSession(CacheDatabaseFile joinedDb, boolean readOnly) {
		tables = new LinkedList();
		dbConnection = joinedDb;
		connection = dbConnection.openConnection();
		this.readOnly = readOnly;
	}

	protected boolean isReadOnly() {
		return readOnly;
	}

	protected Connection getConnection() {
		return connection;
	}

	protected void createTable(String tableName, String tableSchema) throws SQLException {
		//ignore the create sql request when table already exists
		if (tables.contains(tableName)) {
			return;
		}

		//Built sql string
		String sql = "CREATE TABLE " + tableName + " (" + tableSchema + ");";

		//execute update
		Statement s = connection.createStatement();
		try {
			s.executeUpdate(sql);
		} finally {
			s.close();
		}

		//record the table name
		tables.add(tableName);
	}

	protected void dropTable(String tableName) throws SQLException {
		// Read-only sessions never drop tables.
		if (isReadOnly()) { //ignore the request when read only access
			return;
		}

		if (!tables.contains(tableName)) {
			return; //can not just find the table name, ignore the request
		}

		//built the sql
		String sql = "DROP TABLE " + tableName + " ;";

		//executed the sql
		Statement s = connection.createStatement();
		try {
			s.executeUpdate(sql);
		} finally {
			s.close();
		}

		//remove the table name
		tables.remove(tableName);
	}

	private void dropAllTables()
			throws SQLException {
		List tmpTables = new LinkedList(tables); //copy, dropTable modifies the list
		for (Iterator it = tmpTables.iterator(); it.hasNext(); ) {
			dropTable((String) it.next());
		}
		dbConnection.releaseConnection(connection);
	}

	public void close() throws SQLException {
		dropAllTables();
		// The database file is told to keep its data only when the session was writable.
		dbConnection.close(!isReadOnly());
	}

	//Commits when forced, otherwise once every 4096 calls
	protected synchronized void commitIfDue(boolean directCommit) throws SQLException {
		if (directCommit ||
		    (commitCount++ & 0xfff) == 0) {
			connection.commit();
		}
	}
}
