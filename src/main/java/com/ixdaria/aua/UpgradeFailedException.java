package com.ixdaria.aua;

/**
 * A manual upgrade that failed.
 */
public class UpgradeFailedException extends RuntimeException {

  /**
   * Unchecked, so a failed upgrade need not be declared by callers.
   */
  public UpgradeFailedException(String message) {
    super(message);
  }
}
