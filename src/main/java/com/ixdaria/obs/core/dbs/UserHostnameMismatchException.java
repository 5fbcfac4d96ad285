/*
 * Reports that a given hostname differs from the one recorded for a user, quoting both values in
 * the message.
 */
package com.ixdaria.obs.core.dbs;

public class UserHostnameMismatchException extends DbsException {
	
	public UserHostnameMismatchException(String hostname,String userLoginName) {
		super("[UserCacheManager.UserHostnameMismatchExpt] The hostname '" + hostname + "' does not match with the one declared for the user '" + userLoginName + "'.");
	}
}
