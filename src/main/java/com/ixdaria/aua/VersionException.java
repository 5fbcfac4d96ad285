package com.ixdaria.aua;

/**
 * A version file that cannot be read or parsed.
 */
public class VersionException extends Exception {

  /**
   * Checked, so every caller must handle or declare an unreadable version file.
   */
  public VersionException(String message) {
    super(message);
  }
}
