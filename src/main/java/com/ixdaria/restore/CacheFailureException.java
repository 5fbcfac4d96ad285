/*
 * Checked exception reporting a cache failure through its message alone.
 */
package com.ixdaria.restore;

public class CacheFailureException extends Exception {
  public CacheFailureException(String message) {
    super(message);
  }
}
