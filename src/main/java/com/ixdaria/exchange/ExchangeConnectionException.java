/*
 * Exception for connection failures; it passes its message, or its message and cause, straight to
 * ExchangeException2.
 */
package com.ixdaria.exchange;

public class ExchangeConnectionException extends ExchangeException2 {
  public ExchangeConnectionException(String message) {
    super(message);
  }
  
  public ExchangeConnectionException(String message, Throwable cause) {
    super(message, cause);
  }
}
