package com.ixdaria.restore;

/**
 * The account of a source cannot sign in (no or wrong credentials, no token).
 */
public class AuthException extends CloudException2
{
	/**
	 * Also a CloudException2, so code catching that catches this too.
	 */
	public AuthException(String message)
	{
		super(message);
	}
}
