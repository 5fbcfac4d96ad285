/*
 * Refuses web console login for a backup user and asks them to keep logging in through the client.
 */
package com.ixdaria.obs.core.dbs;

public class UserWebLoginDeniedException extends DbsException {
	
	public UserWebLoginDeniedException(String user) {
		super("[UserCacheManager.UserHostnameMismatchExpt] Backup user"+user+" is not allowed to login web console, please continue login in client");
	}

}
