/*
 * A checked exception carrying only a message.
 */
package com.ixdaria.exchange;

public class CloudException extends Exception
{
  public CloudException(String message)
  {
    super(message);
  }
}
