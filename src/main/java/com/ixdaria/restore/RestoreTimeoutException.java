/*
 * Checked exception for restore timeouts, built from a message text alone.
 */
package com.ixdaria.restore;

public class RestoreTimeoutException extends Exception {
  public RestoreTimeoutException(String message) {
    super(message);
  }
}
