package com.ixdaria.aua;

/**
 * Installed files that could not be replaced (in use, or no restore point); the install is rolled back.
 */
public class FileEngagedException extends RuntimeException {

  /**
   * Thrown by InstallAnt and UninstallAnt whenever their Ant build fails.
   */
  public FileEngagedException(String message) {
    super(message);
  }
}
