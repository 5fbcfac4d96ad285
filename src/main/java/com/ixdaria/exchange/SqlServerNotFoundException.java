/*
 * An SqlException for when no SQL Server is found on this computer; the no-argument form supplies
 * that message.
 */
package com.ixdaria.exchange;

public class SqlServerNotFoundException
  extends SqlException
{
  public SqlServerNotFoundException()
  {
    this("Microsoft SQL Server cannot be found on this computer!");
  }

  public SqlServerNotFoundException(String message)
  {
    super(message);
  }

  public SqlServerNotFoundException(String message, Throwable throwable)
  {
    super(message, throwable);
  }
}
