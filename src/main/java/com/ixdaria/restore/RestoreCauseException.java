/*
 * Checked restore exception that keeps both a message and its underlying cause.
 */
package com.ixdaria.restore;

public class RestoreCauseException extends Exception {
  public RestoreCauseException(String message, Throwable cause) {
    super(message, cause);
  }
}
