/*
 * General-purpose ExchangeException2; its no-argument form passes an empty message instead of the
 * parent's default text.
 */
package com.ixdaria.exchange;

public class ExchangeGeneralException
  extends ExchangeException2
{
  public ExchangeGeneralException()
  {
    this("");
  }
  
  public ExchangeGeneralException(String pMessage)
  {
    super(pMessage);
  }
  
  public ExchangeGeneralException(String pMessage, Throwable pCause)
  {
    super(pMessage, pCause);
  }
}
