/*
 * Unchecked cache error, built from a message alone or from a message plus its cause.
 */
package com.ixdaria.restore;

public class CacheRuntimeException extends RuntimeException {
  public CacheRuntimeException(String message) {
    super(message);
  }

  public CacheRuntimeException(String message, Throwable cause) {
    super(message, cause);
  }
}
