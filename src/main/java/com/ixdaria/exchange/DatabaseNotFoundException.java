/*
 * An SqlException for a database that cannot be found; the no-argument form supplies a default
 * message.
 */
package com.ixdaria.exchange;

public class DatabaseNotFoundException
  extends SqlException
{
  public DatabaseNotFoundException()
  {
    this("Database not found!");
  }

  public DatabaseNotFoundException(String message)
  {
    super(message);
  }

  public DatabaseNotFoundException(String message, Throwable throwable)
  {
    super(message, throwable);
  }
}
