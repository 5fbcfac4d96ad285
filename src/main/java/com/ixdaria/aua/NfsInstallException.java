package com.ixdaria.aua;

/**
 * The Network File System service cannot be installed.
 */
public class NfsInstallException extends Exception {

  /**
   * Checked, unlike the Ant runner failures, so callers must declare or handle it.
   */
  public NfsInstallException(String message) {
    super(message);
  }
}
