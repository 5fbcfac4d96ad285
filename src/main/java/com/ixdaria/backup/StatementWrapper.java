package com.ixdaria.backup;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * One use of a statement template: prepare hands out a pooled or new statement, release gives it
 * back to the pool (or closes it when the template does not pool).
 */
public class StatementWrapper
{
  private final StatementTemplate template;

  private final String sql;

  StatementWrapper(StatementTemplate template, String sql)
  {
    this.template = template;
    this.sql = sql;
  }

  public PreparedStatement prepare(Connection connection) throws SQLException
  {
    // Without a template every use prepares a new statement. A null from take means the pool had
    // none, and a new one is prepared then too.
    PreparedStatement statement = template == null ? null : template.take(connection);
    return statement != null ? statement : connection.prepareStatement(sql);
  }

  public void release(PreparedStatement statement) throws SQLException
  {
    if (template == null)
    {
      statement.close();
      return;
    }
    // Parameters are cleared before pooling so the next prepare starts with no values bound from
    // this use.
    statement.clearParameters();
    template.giveBack(statement);
  }
}
