package com.ixdaria.exchange;

/**
 * A fault the Exchange server answers with (its code name, the class it concerns, its message and
 * the value it names); the message is what callers read.
 */
public class ExchangeFaultException extends ExchangeException2
{
  public ExchangeFaultException(String codeName, String className, String message, String value)
  {
    super(message);
  }
}
