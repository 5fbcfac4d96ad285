/*
 * Checked exception for restore state errors, carrying only a message text.
 */
package com.ixdaria.restore;

public class RestoreStateException extends Exception {
  public RestoreStateException(String message) {
    super(message);
  }
}
