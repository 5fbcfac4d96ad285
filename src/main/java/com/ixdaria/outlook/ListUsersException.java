package com.ixdaria.outlook;

/**
 * The users of the tenant cannot be listed although the settings say they may be.
 */
public class ListUsersException extends CloudException
{
	/**
	 * Carries only a message, for a refusal with no underlying failure to keep.
	 */
	public ListUsersException(String message)
	{
		super(message);
	}

	/**
	 * Keeps the service's failure as the cause so its stack trace reaches the log.
	 */
	public ListUsersException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
