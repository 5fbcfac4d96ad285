package com.ixdaria.aua;

/**
 * The product could not be stopped for an install, or the version file no longer tells the installed version.
 */
public class VersionFileException extends RuntimeException {

  /**
   * Unchecked, so it can leave an install without being declared.
   */
  public VersionFileException(String message) {
    super(message);
  }
}
