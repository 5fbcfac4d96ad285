/*
 * General checked restore exception carrying only a message, with no cause.
 */
package com.ixdaria.restore;

public class RestoreException extends Exception {
  public RestoreException(String message) {
    super(message);
  }
}
