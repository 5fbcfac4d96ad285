package com.ixdaria.outlook;

/**
 * The mailbox service refused the account's name or password.
 */
public class InvalidCredentialsException extends CloudException
{
	/**
	 * The message is shown as given; no cause is kept.
	 */
	public InvalidCredentialsException(String message)
	{
		super(message);
	}

	public InvalidCredentialsException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
