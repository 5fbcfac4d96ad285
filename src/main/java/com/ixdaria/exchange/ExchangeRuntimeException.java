package com.ixdaria.exchange;

/**
 * An Exchange failure that callers are not made to declare.
 */
public class ExchangeRuntimeException extends RuntimeException
{
  /**
   * Carries only a message: no cause and no response code.
   */
  public ExchangeRuntimeException(String message)
  {
    super(message);
  }
}
