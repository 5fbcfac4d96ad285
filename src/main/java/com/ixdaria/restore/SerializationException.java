/*
 * Checked exception carrying a message; ThrowableSerializer returns one in place of an
 * unserializable throwable.
 */
package com.ixdaria.restore;

public class SerializationException extends Exception {
  public SerializationException(String message) {
    super(message);
  }
}
