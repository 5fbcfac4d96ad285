/*
 * Base of the exchange exceptions; with no message it uses a fixed default text.
 */
package com.ixdaria.exchange;

public class ExchangeException2 extends ExchangeRuntimeException {
  public ExchangeException2() {
    super("Unspecified Exchange exception");
  }
  
  public ExchangeException2(String message) {
    super(message);
  }
  
  /**
   * The cause's message is appended after a space, so cause must be non-null.
   */
  public ExchangeException2(String message, Throwable cause) {
    super(message + " " + cause.getMessage());
  }
}
