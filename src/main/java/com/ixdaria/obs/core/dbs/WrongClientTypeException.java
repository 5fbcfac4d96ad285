/*
 * Reports an incorrect client type for a user and keeps the given UserCacheManager in a final
 * field.
 */
package com.ixdaria.obs.core.dbs;

public class WrongClientTypeException extends DbsException {
  final UserCacheManager owner;
  
	public WrongClientTypeException(UserCacheManager owner, String user) {
	  super("[UserCacheManager.WrongClientTypeExpt] Incorrect client type for user '" + user + "'.");
	  this.owner = owner;
	}
}
