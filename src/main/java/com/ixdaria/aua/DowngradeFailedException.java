package com.ixdaria.aua;

/**
 * A manual downgrade that failed.
 */
public class DowngradeFailedException extends RuntimeException {

  public DowngradeFailedException(String message) {
    // Unchecked, so it needs no throws clause, e.g. inside Runnable.run.
    super(message);
  }
}
