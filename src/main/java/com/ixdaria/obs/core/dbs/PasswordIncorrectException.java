/*
 * An incorrect-password error that also holds the given UserCacheManager in a final field.
 */
package com.ixdaria.obs.core.dbs;

public class PasswordIncorrectException extends IncorrectPasswordException {

	final UserCacheManager owner;
	
  public PasswordIncorrectException(UserCacheManager owner, String user) {
	  super(user);
	  this.owner = owner;
  }
}
