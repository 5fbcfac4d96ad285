/*
 * A missing-user error for a login name and access token pair; both values appear unchanged in the
 * message.
 */
package com.ixdaria.obs.core.dbs;

public class NoSuchUserAccessTokenException extends NoSuchUserException {

	public NoSuchUserAccessTokenException(String userLoginName, String accessToken) {
		super("NoSuchUserAccessTokenExpt", " User Login Name '"+userLoginName+"', + Access Token '"+accessToken+"' not found.");
	}

}
