/*
 * Keeps one row per backup path in a named table, recording persist flag, data size, use status,
 * reference count and cached size. The constructor creates the table through the session. insert,
 * find and updateStatus each build their SQL text once and keep it in a StatementCache, then
 * borrow a prepared statement from it per call and release it in a finally block. insert and
 * updateStatus leave commit timing to the session. executeSql drops the table and closes and
 * clears every cached statement, so a later call rebuilds its SQL lazily.
 */
package com.ixdaria.restore;

import com.ixdaria.afc.util.StringUtil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class CacheDatabase extends SqlCommand {

  /**
   * Each cache is built on first use and reset to null by executeSql; volatile so a reset made by
   * one thread is visible to others.
   */
  private volatile StatementCache insertStatement = null;
  private volatile StatementCache deleteStatement = null;
  private volatile StatementCache selectStatement = null;
  private volatile StatementCache updateStatement = null;
  private volatile StatementCache existsStatement = null;

  public CacheDatabase(SqlSession sqlSession, String tableName) throws SQLException {
    super(sqlSession, tableName);

    createTable();
  }

  @Override
  protected void executeSql() throws SQLException {
    // The table is dropped first and the statements are closed afterwards; each close is guarded
    // by a null check because a statement that was never used was never built.
    connection.dropTable(statementName);

    if (null != insertStatement) {
      insertStatement.close();
      insertStatement = null;
    }

    if (null != deleteStatement) {
      deleteStatement.close();
      deleteStatement = null;
    }

    if (null != selectStatement) {
      selectStatement.close();
      selectStatement = null;
    }

    if (null != updateStatement) {
      updateStatement.close();
      updateStatement = null;
    }

    if (null != existsStatement) {
      existsStatement.close();
      existsStatement = null;
    }
  }

  private void createTable() throws SQLException {
    StringBuilder createTableStatement = new StringBuilder(256);
    // ID is generated by the database, so insert leaves it out. The unique constraint on the path
    // column makes a second insert of the same path fail with an SQLException, and it lets find
    // expect at most one row.
    createTableStatement.append(CacheColumn.ID.toString()).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
      .append(CacheColumn.BAK_PATH.toString()).append(" STRING NOT NULL, ")
      .append(CacheColumn.DATA_SIZE.toString()).append(" INTEGER NOT NULL, ")
      .append(CacheColumn.PERSIST.toString()).append(" BOOLEAN NOT NULL, ")
      .append(CacheColumn.CACHE_USE_STATUS.toString()).append(" INTEGER NOT NULL, ")
      .append(CacheColumn.REF_COUNT.toString()).append(" INTEGER NOT NULL, ")
      .append(CacheColumn.CACHED_SIZE.toString()).append(" INTEGER NOT NULL, ")
      .append("CONSTRAINT unique_identifier").append(" UNIQUE(").append(CacheColumn.BAK_PATH.toString()).append(")");
    connection.createTable(statementName, createTableStatement.toString());
  }

  /**
   * Binds the six non-ID values in the order the column list names them: path, persist flag, data
   * size, status, reference count, cached size.
   */
  public synchronized void insert(CacheRecord cacheRec) throws SQLException {

    if (null == insertStatement) {
      StringBuilder insertStr = new StringBuilder(256);
      insertStr.append("INSERT INTO ").append(statementName).append(" (")
        .append(CacheColumn.BAK_PATH.toString()).append(", ")
        .append(CacheColumn.PERSIST.toString()).append(", ")
        .append(CacheColumn.DATA_SIZE.toString()).append(", ")
        .append(CacheColumn.CACHE_USE_STATUS.toString()).append(", ")
        .append(CacheColumn.REF_COUNT.toString()).append(", ")
        .append(CacheColumn.CACHED_SIZE.toString())
        .append(") VALUES(?,?,?,?,?,?)");
      String insertSql = insertStr.toString();

      insertStatement = new StatementCache(insertSql);
    }

    // Copied to a local so that prepare and release work on the same cache even if executeSql
    // clears the field in the meantime.
    StatementCache insertCache = insertStatement;
    PreparedStatement insertStmt = insertCache.prepare(connection.getConnection());
    try {
      int i = 1;

      insertStmt.setString(i++, cacheRec.getPathString());
      insertStmt.setBoolean(i++, cacheRec.isPersist());
      insertStmt.setLong(i++, cacheRec.getDataSize());
      insertStmt.setInt(i++, cacheRec.getCacheUseStatus());
      insertStmt.setInt(i++, cacheRec.getRefCount());
      insertStmt.setLong(i++, cacheRec.getCachedSize());

      insertStmt.executeUpdate();
    }
    finally {
      // Runs even when binding or execution throws, so the borrowed statement goes back to its
      // cache.
      insertCache.release(insertStmt);
    }

    // Reached only after a successful insert; commitIfDue, given the session's read-only flag,
    // decides whether a commit happens now.
    connection.commitIfDue(connection.isReadOnly());
  }

  /**
   * Returns the row for the key's path as a new CacheRecord, or null when no row matches.
   */
  public CacheRecord find(BakKey b_key) throws SQLException {
    if (null == selectStatement) {
      StringBuilder selectStr = new StringBuilder(256);
      // Result columns are later read by enum ordinal, so the selected columns must appear in enum
      // order with ID at position 1. That puts o_path at position 2 and c_size at position 7.
      selectStr.append("SELECT ").append(StringUtil.joinRange(CacheColumn.getColumns(), ",", 1, CacheColumn.getColumns().length - 1))
        .append(" FROM ").append(statementName)
        .append(" WHERE ").append(CacheColumn.BAK_PATH.toString()).append(" = ?");
      String selectSql = selectStr.toString();

      selectStatement = new StatementCache(selectSql);
    }

    StatementCache selectCache = selectStatement;
    PreparedStatement selectStmt = selectCache.prepare(connection.getConnection());
    try {
      int i = 1;

      selectStmt.setString(i++, b_key.getPath());
      ResultSet rs = selectStmt.executeQuery();

      try {
        // Only the first row is read; the unique path constraint allows no second one.
        if (rs.next()) {
          CacheRecord foundR = new CacheRecord(rs.getString(CacheColumn.BAK_PATH.ordinal()), rs.getBoolean(CacheColumn.PERSIST.ordinal()), rs.getLong(CacheColumn.DATA_SIZE.ordinal()), rs.getInt(CacheColumn.CACHE_USE_STATUS.ordinal()), rs.getInt(CacheColumn.REF_COUNT.ordinal()), rs.getLong(CacheColumn.CACHED_SIZE.ordinal()));

          return foundR;
        }
      }
      finally {
        // The result set is closed whether or not building the record throws.
        rs.close();
      }
    }
    finally {
      selectCache.release(selectStmt);
    }
    return null;
  }

  /**
   * Overwrites status, reference count and cached size of the row whose path matches, leaving
   * path, persist flag and data size as inserted. A path with no row updates nothing and raises no
   * error, since the update count is ignored.
   */
  public synchronized void updateStatus(BakKey b_key, int c_status, int ref_count, long caches_size) throws SQLException {
    if (null == updateStatement) {
      StringBuilder updateStr = new StringBuilder(256);
      // Appending the enum constants directly writes their toString column names, the same text
      // the explicit toString calls give elsewhere.
      updateStr.append("UPDATE ").append(statementName).append(" SET ")
        .append(CacheColumn.CACHE_USE_STATUS).append(" = ?").append(", ")
        .append(CacheColumn.REF_COUNT).append(" = ?").append(", ")
        .append(CacheColumn.CACHED_SIZE).append(" = ?")
        .append(" WHERE ").append(CacheColumn.BAK_PATH.toString()).append(" = ?");
      String updateSql = updateStr.toString();

      updateStatement = new StatementCache(updateSql);
    }

    StatementCache updateCache = updateStatement;
    PreparedStatement updateStmt = updateCache.prepare(connection.getConnection());
    try {
      int i = 1;

      // Parameter order follows the SQL text: the three SET values first, then the path for the
      // WHERE clause.
      updateStmt.setInt(i++, c_status);
      updateStmt.setInt(i++, ref_count);
      updateStmt.setLong(i++, caches_size);
      updateStmt.setString(i++, b_key.getPath());
      updateStmt.executeUpdate();
    }
    finally {
      updateCache.release(updateStmt);
    }

    connection.commitIfDue(connection.isReadOnly());
  }
}
