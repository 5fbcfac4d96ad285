/*
 * The base of the SQL exceptions, passing a message string to BaseException.
 */
package com.ixdaria.exchange;

public class SqlException
  extends BaseException
{
  public SqlException()
  {
    super("Unspecified SQL exception");
  }

  public SqlException(String message)
  {
    super(message);
  }

  /**
   * Appends the cause's message after a space, so "Open failed" with "timeout" gives "Open failed
   * timeout".
   */
  public SqlException(String message, Throwable throwable)
  {
    super(message + " " + throwable.getMessage());
  }
}
