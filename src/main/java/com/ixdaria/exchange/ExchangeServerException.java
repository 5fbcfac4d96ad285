/*
 * Carries a server fault's code name, class name, message and value unchanged to
 * ExchangeFaultException.
 */
package com.ixdaria.exchange;

public class ExchangeServerException extends ExchangeFaultException
{
  public ExchangeServerException(String codeName, String className, String message, String value)
  {
    super(codeName, className, message, value);
  }
}
