/*
 * Stores one row per BAK path in an SQL table whose name comes from the result GUID, cleaned by
 * SqlTable. Each prepared statement is built on first use and kept in a PreparedStatementManager
 * field. Every call borrows a statement from its manager and releases it in finally, and
 * closeStatements closes them all. Insert and update commit through the store after each
 * statement. The unique constraint on the path lets a path appear only once.
 */
package com.ixdaria.restore;

import com.ixdaria.afc.util.StringUtil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Provides SQLite table access for BAK file information .
 */
public class BakFileTable extends SqlTable
{
	/**
	 * Each manager stays null until its first use; closeStatements closes and clears the ones that
	 * exist.
	 */
	private volatile PreparedStatementManager insertStatement = null;
	private volatile PreparedStatementManager deleteStatement = null;
	private volatile PreparedStatementManager selectStatement = null;
	private volatile PreparedStatementManager updateStatement = null;
	private volatile PreparedStatementManager countStatement = null;

	public BakFileTable(SqlStore rpSqlStore, String resultGuid) throws SQLException
	{
		super(rpSqlStore, resultGuid);
		createTable();
	}

	/**
	 * The table is unregistered from the store before its statements are closed.
	 */
	@Override
	protected void closeStatements() throws SQLException
	{
		// Remove the table from the store first..
		store.unregisterTable(tableName);

		if(insertStatement != null)
		{
			insertStatement.close();
			insertStatement = null;
		}
		if(deleteStatement != null)
		{
			deleteStatement.close();
			deleteStatement = null;
		}
		if(selectStatement != null)
		{
			selectStatement.close();
			selectStatement = null;
		}
		if(updateStatement != null)
		{
			updateStatement.close();
			updateStatement = null;
		}
		if(countStatement != null)
		{
			countStatement.close();
			countStatement = null;
		}
	}

	private void createTable() throws SQLException
	{
		StringBuilder sql = new StringBuilder();

		// ID is auto-incremented, so insertRecord leaves it out of its column list.
		sql.append(BakFileColumn.ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
		sql.append(BakFileColumn.BAK_PATH).append(" STRING NOT NULL, ");
		sql.append(BakFileColumn.DATA_SIZE).append(" INTEGER NOT NULL, ");
		sql.append(BakFileColumn.PERSIST).append(" BOOLEAN NOT NULL, ");
		sql.append(BakFileColumn.CACHE_USE_STATUS).append(" INTEGER NOT NULL, ");
		sql.append(BakFileColumn.REF_COUNT).append(" INTEGER NOT NULL, ");
		sql.append(BakFileColumn.CACHED_SIZE).append(" INTEGER NOT NULL");
		// Inserting a path that already exists violates this constraint and fails with an
		// SQLException.
		sql.append(", CONSTRAINT unique_identifier UNIQUE(").append(BakFileColumn.BAK_PATH).append(")");

		store.createTable(tableName, sql.toString());
	}

	/**
	 * Synchronized, so the lazily built statement is created once even with concurrent callers.
	 */
	public synchronized void insertRecord(BakFileRecord rec) throws SQLException
	{
		if(insertStatement == null)
		{
			StringBuilder buffer = new StringBuilder(256);
			buffer.append("INSERT INTO ").append(tableName).append(" (");
			buffer.append(BakFileColumn.BAK_PATH).append(", ");
			buffer.append(BakFileColumn.PERSIST).append(", ");
			buffer.append(BakFileColumn.DATA_SIZE).append(", ");
			buffer.append(BakFileColumn.CACHE_USE_STATUS).append(", ");
			buffer.append(BakFileColumn.REF_COUNT).append(", ");
			buffer.append(BakFileColumn.CACHED_SIZE);

			buffer.append(") VALUES(?,?,?,?,?,?)");
			String sInsertBuf = buffer.toString();

			insertStatement = new PreparedStatementManager(sInsertBuf);
		}

		PreparedStatementManager psManager = insertStatement;

		PreparedStatement ps = psManager.prepare(store.getConnection());

		try
		{
			// Parameter order must match the column order in the INSERT text above.
			int col = 1;
			ps.setString(col++, rec.getBakPath());
			ps.setBoolean(col++, rec.isPersist());
			ps.setLong(col++, rec.getDataSize());
			ps.setInt(col++, rec.getCacheUseStatus());
			ps.setInt(col++, rec.getRefCount());
			ps.setLong(col++, rec.getCachedSize());

			ps.executeUpdate();
		}
		finally
		{
			// Released even when the update fails, so the manager gets its statement back.
			psManager.release(ps);
		}

		// Commit ..
		store.commit(store.isCommitPending());
	}

	/**
	 * Returns the row for the key's path, or null when none exists; the unique path allows at most
	 * one row.
	 */
	public BakFileRecord selectRecord(BakFileKey key) throws SQLException
	{
		if(selectStatement == null)
		{
			StringBuilder buffer = new StringBuilder(256);

			buffer.append("SELECT ");
			buffer.append(StringUtil.join(BakFileColumn.values2(), ",", 1, BakFileColumn.values2().length - 1));
			buffer.append(" FROM ").append(tableName);
			buffer.append(" WHERE ").append(BakFileColumn.BAK_PATH).append(" = ?");
			String sSelectBuf = buffer.toString();

			selectStatement = new PreparedStatementManager(sSelectBuf);
		}
		PreparedStatementManager psManager = selectStatement;

		PreparedStatement ps = psManager.prepare(store.getConnection());

		try
		{
			int iCol = 1;
			ps.setString(iCol++, key.getBakPath());

			ResultSet rs = ps.executeQuery();

			try
			{
				while(rs.next())
				{
					// Columns are read by enum ordinal, which works only while the SELECT list
					// keeps enum order with ID in position 1.
					return new BakFileRecord(rs.getString(BakFileColumn.BAK_PATH.ordinal()),
													 rs.getBoolean(BakFileColumn.PERSIST.ordinal()),
													 rs.getLong(BakFileColumn.DATA_SIZE.ordinal()),
													 rs.getInt(BakFileColumn.CACHE_USE_STATUS.ordinal()),
													 rs.getInt(BakFileColumn.REF_COUNT.ordinal()),
													 rs.getLong(BakFileColumn.CACHED_SIZE.ordinal()));
				}
			}
			finally
			{
				rs.close();
			}
		}
		finally
		{
			psManager.release(ps);
		}

		return null;
	}

	/**
	 * Changes only status, reference count and cached size; a path with no row updates nothing.
	 */
	public synchronized void updateRecord(BakFileKey key, int iCacheUseStatus, int iRefCount, long lCachedSize) throws SQLException
	{
		if(updateStatement == null)
		{
			StringBuilder buffer = new StringBuilder(256);

			buffer.append("UPDATE ").append(tableName).append(" SET ");
			buffer.append(BakFileColumn.CACHE_USE_STATUS).append(" = ?");
			buffer.append(", ");
			buffer.append(BakFileColumn.REF_COUNT).append(" = ?");
			buffer.append(", ");
			buffer.append(BakFileColumn.CACHED_SIZE).append(" = ?");
			buffer.append(" WHERE ").append(BakFileColumn.BAK_PATH).append(" = ?");
			String sUpdateBuf = buffer.toString();

			updateStatement = new PreparedStatementManager(sUpdateBuf);
		}

		PreparedStatementManager psManager = updateStatement;

		PreparedStatement ps = psManager.prepare(store.getConnection());

		try
		{
			int iCol = 1;
			ps.setInt(iCol++, iCacheUseStatus);
			ps.setInt(iCol++, iRefCount);
			ps.setLong(iCol++, lCachedSize);

			// The path binds last because the WHERE placeholder follows the three SET
			// placeholders.
			ps.setString(iCol++, key.getBakPath());

			ps.executeUpdate();
		}
		finally
		{
			psManager.release(ps);
		}
		
		// Commit ..
		store.commit(store.isCommitPending());
	}
}
