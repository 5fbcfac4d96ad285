package com.ixdaria.outlook;

/**
 * A mailbox failure after which no other mailbox is opened.
 */
public class FatalMailboxException extends CloudException
{
	public FatalMailboxException(String message)
	{
		super(message);
	}

	public FatalMailboxException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
