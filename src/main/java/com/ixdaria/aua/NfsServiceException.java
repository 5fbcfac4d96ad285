package com.ixdaria.aua;

/**
 * The Network File System service cannot be reached or controlled.
 */
public class NfsServiceException extends Exception {

  /**
   * Checked, so every caller must declare or handle it.
   */
  public NfsServiceException(String message) {
    super(message);
  }
}
