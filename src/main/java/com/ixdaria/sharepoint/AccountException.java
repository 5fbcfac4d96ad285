package com.ixdaria.sharepoint;

/**
 * The user account may not go on (quota exceeded, suspended ...); the message says why.
 */
public class AccountException extends Exception
{
	public AccountException(String message)
	{
		// The message is the only reason kept; there is no cause.
		super(message);
	}
}
