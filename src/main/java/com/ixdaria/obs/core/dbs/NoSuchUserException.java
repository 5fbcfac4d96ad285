/*
 * Builds missing-user messages; the one-argument form quotes the user name, while the two-argument
 * form puts a bracketed code before a free reason.
 */
package com.ixdaria.obs.core.dbs;

public class NoSuchUserException extends DbsException {

  public NoSuchUserException(String user) {
  super("[UserCacheManager.NoSuchUserExpt] User '" + user + "' not found.");
  }
  
  public NoSuchUserException(String messageCode, String errorReason) {
	  super("[UserCacheManager.NoSuchUserExpt][" + messageCode + "] " + errorReason);
	}
}
