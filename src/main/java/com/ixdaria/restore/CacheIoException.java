/*
 * IOException subtype for cache input and output errors, carrying only a message.
 */
package com.ixdaria.restore;

import java.io.IOException;

public class CacheIoException extends IOException {
  public CacheIoException(String message) {
    super(message);
  }
}
