/*
 * Checked exception for restore configuration errors, carrying only a message text.
 */
package com.ixdaria.restore;

public class RestoreConfigException extends Exception {
  public RestoreConfigException(String message) {
    super(message);
  }
}
