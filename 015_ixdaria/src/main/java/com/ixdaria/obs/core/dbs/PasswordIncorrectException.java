package com.ixdaria.obs.core.dbs;

public class PasswordIncorrectException extends IncorrectPasswordException {

	final UserCacheManager owner;
	
  public PasswordIncorrectException(UserCacheManager owner, String user) {
	  // The owner does not affect the message text passed to the parent.
	  super("[UserCacheManager.PasswordIncorrectExpt] Incorrect password for user '" + user + "'.");
	  this.owner = owner;
  }
}
