package com.ixdaria.outlook;

/**
 * The mailbox refused access to the item.
 */
public class AccessDeniedException extends CloudException
{
	/**
	 * A CloudException, so a handler of CloudException also catches it.
	 */
	public AccessDeniedException(String message)
	{
		super(message);
	}

	public AccessDeniedException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
