package com.ixdaria.backup;

import java.io.File;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.sqlite.SQLiteConfig;

/**
 * One SQLite database file on one JDBC connection. Updates run in one open transaction that
 * afterUpdate commits every COMMIT_INTERVAL updates, and close commits the rest.
 */
public abstract class SQLiteDB
{
  protected static final int COMMIT_INTERVAL = 1000;

  protected final String dbPath;

  protected Connection connection;

  private int pendingUpdates = 0;

  protected SQLiteDB(String path)
  {
    this.dbPath = path;
  }

  /**
   * Opens the database file; without create, a missing file is an error.
   */
  protected void open(boolean create, boolean readOnly, int cacheSize, int pageSize) throws SQLException
  {
    if (!create && !new File(dbPath).exists())
    {
      throw new SQLException("Database \"" + dbPath + "\" does not exist");
    }
    SQLiteConfig config = new SQLiteConfig();
    config.setReadOnly(readOnly);
    config.setCacheSize(cacheSize);
    config.setPageSize(pageSize);
    connection = config.createConnection("jdbc:sqlite:" + dbPath);
    // Read-only connections run in autocommit. Writable ones stay inside one transaction until
    // commit() is called.
    connection.setAutoCommit(readOnly);
  }

  protected boolean tableExists(String table) throws SQLException
  {
    ResultSet rs = connection.getMetaData().getTables(null, null, table, new String[] { "TABLE" });
    try
    {
      return rs.next();
    }
    finally
    {
      rs.close();
    }
  }

  protected void afterUpdate() throws SQLException
  {
    // For example, the 1000th update commits and resets the count, so at most 999 updates are
    // uncommitted at any time.
    if (++pendingUpdates >= COMMIT_INTERVAL)
    {
      commit();
    }
  }

  public void commit() throws SQLException
  {
    // The count is reset even in autocommit, where there is nothing to commit.
    pendingUpdates = 0;
    if (!connection.getAutoCommit())
    {
      connection.commit();
    }
  }

  /**
   * Commits and rebuilds the database file without its free pages (VACUUM runs outside the open
   * transaction).
   */
  public void compact() throws SQLException
  {
    commit();
    // VACUUM cannot run inside a transaction, so autocommit is switched on for it and the previous
    // mode is restored even if VACUUM fails.
    boolean autoCommit = connection.getAutoCommit();
    connection.setAutoCommit(true);
    try (java.sql.Statement s = connection.createStatement())
    {
      s.execute("VACUUM");
    }
    finally
    {
      connection.setAutoCommit(autoCommit);
    }
  }

  public void close()
  {
    if (connection == null)
    {
      return;
    }
    try
    {
      // A failed commit is only printed, and the close is still attempted. Nulling the connection
      // makes a second close() a no-op.
      commit();
    }
    catch (SQLException e)
    {
      e.printStackTrace();
    }
    try
    {
      connection.close();
    }
    catch (SQLException e)
    {
      e.printStackTrace();
    }
    connection = null;
  }
}
