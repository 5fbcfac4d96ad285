/*
 * Reports a suspended user, quoting the name in a UserCacheManager-tagged message.
 */
package com.ixdaria.obs.core.dbs;

public class SuspendedUserException extends DbsException {

  public SuspendedUserException(String user) {
  super("[UserCacheManager.SuspendedUserExpt] User '" + user + "' is suspended.");
  }
}
