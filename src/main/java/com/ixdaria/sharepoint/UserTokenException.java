package com.ixdaria.sharepoint;

/** No token can be had for a user of the tenant. */
public class UserTokenException extends Exception
{
	public UserTokenException(String message)
	{
		// Only the message is carried; no cause is chained.
		super(message);
	}
}
