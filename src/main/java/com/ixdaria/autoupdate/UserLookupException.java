package com.ixdaria.autoupdate;

/**
 * No backup user could be found among the homes listed in home.txt.
 */
public class UserLookupException extends Exception {

  /**
   * Checked, so callers must handle a missing backup user.
   */
  public UserLookupException(String message) {
    super(message);
  }
}
