package com.ixdaria.restore;

/**
 * An Office 365 user named in a backup source that the account does not hold.
 */
public class UserNotFoundException extends CloudException2
{
	/**
	 * Message only; the second constructor keeps a cause.
	 */
	public UserNotFoundException(String message)
	{
		super(message);
	}

	public UserNotFoundException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
