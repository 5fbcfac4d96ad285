package com.ixdaria.outlook;

/**
 * The item asked for by its id is not in the mailbox.
 */
public class ItemNotFoundException extends CloudException
{
	/**
	 * Thrown when the item asked for by its id is not in the mailbox.
	 */
	public ItemNotFoundException(String message)
	{
		super(message);
	}

	public ItemNotFoundException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
