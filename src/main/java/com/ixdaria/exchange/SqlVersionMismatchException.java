package com.ixdaria.exchange;

/**
 * This exception is thrown if the SQL Server version and the version of Backupset doesn't match
 */
public class SqlVersionMismatchException
  extends SqlException
{
  /**
   * Default message used when the SQL Server version and the backup set version do not match.
   */
  public SqlVersionMismatchException()
  {
    super("The SQL Server version and the version of Backupset doesn't match");
  }

  public SqlVersionMismatchException(String message)
  {
    super(message);
  }

  public SqlVersionMismatchException(String message, Throwable throwable)
  {
    super(message, throwable);
  }
}
