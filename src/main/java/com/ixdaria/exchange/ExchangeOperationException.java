/*
 * Exception for failed operations; it forwards its message and optional cause unchanged to
 * ExchangeException2.
 */
package com.ixdaria.exchange;

public class ExchangeOperationException extends ExchangeException2 {
  public ExchangeOperationException(String message) {
    super(message);
  }
  
  public ExchangeOperationException(String message, Throwable cause) {
    super(message, cause);
  }
}
