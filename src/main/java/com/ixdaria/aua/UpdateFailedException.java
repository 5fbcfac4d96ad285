package com.ixdaria.aua;

/**
 * An update that failed in a way the update cycle cannot handle itself.
 */
public class UpdateFailedException extends RuntimeException {

  /**
   * Unchecked, so it can pass out of the update cycle without being declared.
   */
  public UpdateFailedException(String message) {
    super(message);
  }
}
