/*
 * An SqlException for data errors; every constructor needs a message.
 */
package com.ixdaria.exchange;

public class SqlDataException
  extends SqlException
{
  public SqlDataException(String message)
  {
    super(message);
  }

  public SqlDataException(String message, Throwable throwable)
  {
    super(message, throwable);
  }
}
