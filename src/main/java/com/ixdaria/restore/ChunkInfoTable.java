/*
 * Stores one row per cached chunk, keyed uniquely by bak path and chunk id, holding its reference
 * count, cache size, cache file path and corruption reason. Each SQL statement is built lazily on
 * first use and kept in a StatementCache, which prepares a statement and later takes it back on
 * release. Writes go through commitIfDue, so they are committed at once on a read-only session and
 * otherwise in batches. executeSql drops the table and closes every cached statement, nulling each
 * so the next call rebuilds it.
 */
package com.ixdaria.restore;

import com.ixdaria.afc.util.StringUtil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * ChunkInfo table
 */
public class ChunkInfoTable extends SqlCommand {
	/**
	 * Built lazily; getChunkInfo, sanitize and queryGroupUsage read and set these fields without
	 * holding the table's monitor.
	 */
	private volatile StatementCache insertStatement = null;
	private volatile StatementCache deleteStatement = null;
	private volatile StatementCache selectStatement = null;
	private volatile StatementCache updateStatement = null;
	//Others
	private volatile StatementCache selectAllStatement = null;
	private volatile StatementCache selectByPathStatement = null;
	private volatile StatementCache usageStatement = null;

	//-------------------------------------------------------------------------
	//Constructor/Close
	//-------------------------------------------------------------------------

	public ChunkInfoTable(SqlSession con, String name) throws SQLException {
		super(con, name);

		// The schema is created at construction, so every statement can assume the table exists;
		// SqlSession.createTable skips names it has already created.
		createTable();
	}

	/**
	 * On a read-only session dropTable does nothing, yet the statements are still closed and
	 * nulled.
	 */
	@Override
	protected void executeSql() throws SQLException {
		//Drop the table
		connection.dropTable(statementName);

		//Close statements
		if (insertStatement != null) {
			insertStatement.close();
			insertStatement = null;
		}
		if (deleteStatement != null) {
			deleteStatement.close();
			deleteStatement = null;
		}
		if (selectStatement != null) {
			selectStatement.close();
			selectStatement = null;
		}

		if (updateStatement != null) {
			updateStatement.close();
			updateStatement = null;
		}

		if (selectAllStatement != null) {
			selectAllStatement.close();
			selectAllStatement = null;
		}
		if (selectByPathStatement != null) {
			selectByPathStatement.close();
			selectByPathStatement = null;
		}

		if (usageStatement != null) {
			usageStatement.close();
			usageStatement = null;
		}
	}
	//-------------------------------------------------------------------------
	//Create SQL Table
	//-------------------------------------------------------------------------

	private void createTable() throws SQLException {
		StringBuffer sq = new StringBuffer(256);
		// The UNIQUE constraint on bak path and chunk id makes a second insert for the same chunk
		// fail with SQLException instead of adding a duplicate row.
		sq.append(ChunkColumn.ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT").append(", ")
		  .append(ChunkColumn.BAK_PATH).append(" STRING NOT NULL").append(", ")
		  .append(ChunkColumn.CHUNK_ID).append(" INTEGER NOT NULL").append(", ")
		  .append(ChunkColumn.REF_INFO).append(" INTEGER NOT NULL").append(", ")
		  .append(ChunkColumn.CACHE_SIZE).append(" INTEGER NOT NULL").append(", ")
		  .append(ChunkColumn.CACHE_PATH).append(" STRING").append(", ")
		  .append(ChunkColumn.DATA_CORRUPT_REASON).append(" STRING")
		  .append(", CONSTRAINT unique_identifier UNIQUE(")
		  .append(ChunkColumn.BAK_PATH).append(", ")
		  .append(ChunkColumn.CHUNK_ID).append(")");

		// ID comes first and the other columns follow ChunkColumn order, which the ordinal-based
		// reads in getChunkInfo rely on.
		connection.createTable(statementName, sq.toString());
	}

	//-------------------------------------------------------------------------
	//Insert ChunkInfo
	//-------------------------------------------------------------------------

	public synchronized void insertChunkInfo(CachedChunkInfo info) throws SQLException {
		//Built Statement
		if (insertStatement == null) {
			StringBuilder sql = new StringBuilder(256);
			sql.append("INSERT INTO ").append(statementName).append(" (")
					.append(ChunkColumn.BAK_PATH).append(", ")
					.append(ChunkColumn.CHUNK_ID).append(", ")
					.append(ChunkColumn.REF_INFO).append(", ")
					.append(ChunkColumn.CACHE_SIZE).append(", ")
					.append(ChunkColumn.CACHE_PATH).append(", ")
					.append(ChunkColumn.DATA_CORRUPT_REASON)
					.append(") VALUES(?,?,?,?,?,?)");

			insertStatement = new StatementCache(sql.toString());
		}
		//Insert ChunkInfo
		StatementCache entry = insertStatement;
		// Released in finally, so the statement returns to its cache entry even when executeUpdate
		// throws.
		PreparedStatement pStatement = entry.prepare(connection.getConnection());
		try {
			//Column Index starts from 1
			int index = 1;
			pStatement.setString(index++, info.getPath());
			pStatement.setInt(index++, info.getChunkId());
			// The reference count is bound as a long, while chunk id and size are ints, matching
			// CachedChunkInfo's field types.
			pStatement.setLong(index++, info.getRefInfo());
			pStatement.setInt(index++, info.getCacheSize());
			pStatement.setString(index++, info.getCachePath());
			pStatement.setString(index++, info.getCorruptReason());

			pStatement.executeUpdate();
		} finally {
			entry.release(pStatement);
		}
		// Commits immediately only on a read-only session; otherwise commitIfDue commits on its
		// first call and then every 4096th call, counted across all tables sharing the session.
		connection.commitIfDue(connection.isReadOnly());
	} //end of insertChunkInfo

	//-------------------------------------------------------------------------
	//Remove ChunkInfo
	//-------------------------------------------------------------------------

	public synchronized void deleteChunkInfo(ChunkKey item) throws SQLException {
		//Built Statement
		if (deleteStatement == null) {
			StringBuilder sql = new StringBuilder(256);
			sql.append("DELETE FROM ").append(statementName).append(" WHERE ")
					.append(ChunkColumn.BAK_PATH).append(" = ?")
					.append(" AND " + ChunkColumn.CHUNK_ID).append(" = ?");

			deleteStatement = new StatementCache(sql.toString());
		}
		//Delete ChunkInfo
		StatementCache entry = deleteStatement;
		PreparedStatement pStatement = entry.prepare(connection.getConnection());
		try {
			//Column Index starts from 1
			int index = 1;
			pStatement.setString(index++, item.getPath());
			pStatement.setInt(index++, item.getChunkId());

			// Deleting a key that has no row changes nothing and raises no error.
			pStatement.executeUpdate();
		} finally {
			entry.release(pStatement);
		}
		connection.commitIfDue(connection.isReadOnly());
	} //end of deleteChunkInfo

	//-------------------------------------------------------------------------
	//Get ChunkInfo
	//-------------------------------------------------------------------------

	public CachedChunkInfo getChunkInfo(ChunkKey item) throws SQLException {
		if (selectStatement == null) { //Build the select statement.
			StringBuilder sql = new StringBuilder(256);
			// joinRange starting at index 1 skips NONE. Columns are read back by ordinal, which
			// matches result positions only while the list starts with ID and keeps enum order.
			sql.append("SELECT ")
					.append(StringUtil.joinRange(ChunkColumn.allValues(), ",", 1, ChunkColumn.allValues().length - 1))
					.append(" FROM ").append(statementName).append(" WHERE ")
					.append(ChunkColumn.BAK_PATH).append(" = ?")
					.append(" AND " + ChunkColumn.CHUNK_ID).append(" = ?");

			selectStatement = new StatementCache(sql.toString());
		}

		StatementCache entry = selectStatement;
		PreparedStatement pStatement = entry.prepare(connection.getConnection());
		try {
			int index = 1;
			pStatement.setString(index++, item.getPath());
			pStatement.setInt(index++, item.getChunkId());

			//Get result
			ResultSet pResult = pStatement.executeQuery();
			try {
				// At most one row can match because of the unique key; when no row matches, null
				// is returned below.
				if (pResult.next()) {
					// Example: BAK_PATH has ordinal 2 and is read as result column 2, the item
					// right after ID.
					return new CachedChunkInfo(
							pResult.getString(ChunkColumn.BAK_PATH.ordinal()),
							pResult.getInt(ChunkColumn.CHUNK_ID.ordinal()),
							pResult.getLong(ChunkColumn.REF_INFO.ordinal()),
							pResult.getInt(ChunkColumn.CACHE_SIZE.ordinal()),
							pResult.getString(ChunkColumn.CACHE_PATH.ordinal()),
							pResult.getString(ChunkColumn.DATA_CORRUPT_REASON.ordinal()));
				}
			} finally {
				// The result set is closed before the statement is released.
				pResult.close();
			}
		} finally {
			entry.release(pStatement);
		}

		return null;
	} //end of getChunkInfo

	//-------------------------------------------------------------------------
	//Update ChunkInfo
	//-------------------------------------------------------------------------

	public synchronized void updateChunkInfo(ChunkKey item, long refInfo, int cacheSize, String cachePath, String corruptReason) throws SQLException {
		if (updateStatement == null) { //Build the update statement
			StringBuilder sql = new StringBuilder(256);
			sql.append("UPDATE ").append(statementName).append(" SET ")
					.append(ChunkColumn.REF_INFO).append(" = ?")
					.append(", ").append(ChunkColumn.CACHE_SIZE).append(" = ?")
					.append(", ").append(ChunkColumn.CACHE_PATH).append(" = ?")
					.append(", ").append(ChunkColumn.DATA_CORRUPT_REASON).append(" = ?")
					.append(" WHERE ").append(ChunkColumn.BAK_PATH).append(" = ?")
					.append(" AND " + ChunkColumn.CHUNK_ID).append(" = ?");

			updateStatement = new StatementCache(sql.toString());
		}

		//Update ChunkInfo
		StatementCache entry = updateStatement;
		PreparedStatement pStatement = entry.prepare(connection.getConnection());
		try {
			//Column index start from 1
			int index = 1;
			// SET values are bound first and the WHERE key last, matching the placeholder order in
			// the built SQL.
			pStatement.setLong(index++, refInfo);
			pStatement.setInt(index++, cacheSize);
			pStatement.setString(index++, cachePath);
			pStatement.setString(index++, corruptReason);
			pStatement.setString(index++, item.getPath());
			pStatement.setInt(index++, item.getChunkId());

			// A key with no row updates nothing and raises no error.
			pStatement.executeUpdate();
		} finally {
			entry.release(pStatement);
		}
		connection.commitIfDue(connection.isReadOnly());
	} //end of updateChunkInfo

	//---- Others ------------------------------------------------------------

	public ChunkInfoIterator sanitize(String bakpath) throws SQLException {
		if (selectByPathStatement == null) { //Build the select statement.
			StringBuilder sql = new StringBuilder(256);
			// Uses the same column list as getChunkInfo but filters only by bak path, so it
			// returns every chunk row of one bak file.
			sql.append("SELECT ").append(StringUtil.joinRange(ChunkColumn.allValues(), ",",
			                                                              1, ChunkColumn.allValues().length - 1)).
					append(" FROM ").append(statementName).append(" WHERE ")
					.append(ChunkColumn.BAK_PATH).append(" = ?");

			selectByPathStatement = new StatementCache(sql.toString());
		}

		//Return an iterator to read from the result set
		StatementCache entry = selectByPathStatement;
		PreparedStatement pStatement = entry.prepare(connection.getConnection());
		ResultSet pResult = null;
		try {
			int index = 1;
			pStatement.setString(index++, bakpath);

			//Get result
			pResult = pStatement.executeQuery();

			// On success the statement is not released here; the iterator receives it together
			// with its cache entry.
			return new ChunkInfoIterator(pResult, pStatement, entry);
		} catch (Throwable e) {
			// Any failure, unchecked ones included, releases the statement and is rethrown wrapped
			// in an SQLException.
			entry.release(pStatement);
			throw new SQLException(e);
		}
	} //end of sanitize

	public UsageCountIterator queryGroupUsage() throws SQLException {
		if (usageStatement == null) { //Build the select statement.
			StringBuilder sql = new StringBuilder(256);
			// Example: paths A (refs 0, size 500), B (refs 0, size 200) and C (refs 3, size 900)
			// come back as A, B, C, ordered by fewest references first and, among ties, larger
			// cached size first.
			sql.append("SELECT ").append(ChunkColumn.BAK_PATH)
					.append(", SUM(").append(ChunkColumn.REF_INFO).append(") AS COUNT1")
					.append(", SUM(").append(ChunkColumn.CACHE_SIZE).append(") AS COUNT2")
					.append(" FROM ").append(statementName)
					.append(" GROUP BY ").append(ChunkColumn.BAK_PATH)
					.append(" ORDER BY COUNT1 ASC, COUNT2 DESC");

			usageStatement = new StatementCache(sql.toString());
		}

		//Return an iterator to read from the result set
		StatementCache entry = usageStatement;
		PreparedStatement pStatement = entry.prepare(connection.getConnection());
		ResultSet pResult = null;
		try {
			//Get result
			pResult = pStatement.executeQuery();

			return new UsageCountIterator(pResult, pStatement, entry);
		} catch (Throwable e) {
			entry.release(pStatement);
			throw new SQLException(e);
		}
	}
} //end of ChunkInfoTable
