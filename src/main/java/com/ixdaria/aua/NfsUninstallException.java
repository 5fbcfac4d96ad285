package com.ixdaria.aua;

/**
 * The Network File System service cannot be removed.
 */
public class NfsUninstallException extends Exception {

  /**
   * Checked, so every caller must declare or handle it.
   */
  public NfsUninstallException(String message) {
    super(message);
  }
}
