package com.ixdaria.backup;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The SQL of one statement type and a pool of its prepared statements; a released statement is
 * reused by the next prepare on the same connection.
 */
public class StatementTemplate
{
  private final String sql;

  private final List<PreparedStatement> free = new ArrayList<PreparedStatement>();

  public StatementTemplate(String sql)
  {
    this.sql = sql;
  }

  /**
   * Arguments, when given, fill the {0}-style places of the SQL; such statements are not pooled.
   */
  public StatementWrapper create(Object... args)
  {
    // With arguments, MessageFormat treats single quotes in the SQL as escapes, so a literal quote
    // must be doubled. A null template keeps the statement out of the pool.
    return args.length == 0 ? new StatementWrapper(this, sql) : new StatementWrapper(null, MessageFormat.format(sql, args));
  }

  synchronized PreparedStatement take(Connection connection) throws SQLException
  {
    while (!free.isEmpty())
    {
      // The most recently returned statement is taken first.
      PreparedStatement statement = free.remove(free.size() - 1);
      if (!statement.isClosed() && statement.getConnection() == connection)
      {
        return statement;
      }
      // A closed statement, or one of another connection, is closed and dropped, so none is ever
      // handed across connections.
      statement.close();
    }
    // null means the caller has to prepare a new statement.
    return null;
  }

  synchronized void giveBack(PreparedStatement statement)
  {
    free.add(statement);
  }

  public synchronized void close()
  {
    for (PreparedStatement statement : free)
    {
      try
      {
        statement.close();
      }
      catch (SQLException e)
      {
        // already unusable
      }
    }
    free.clear();
  }
}
