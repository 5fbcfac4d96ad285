package com.ixdaria.restore;

/**
 * A user without a mailbox: no Exchange Online licence, or no right to open it.
 */
public class MailboxNotFoundException extends CloudException2
{
	public MailboxNotFoundException(String message)
	{
		super(message);
	}

	/**
	 * Keeps the underlying error as its cause.
	 */
	public MailboxNotFoundException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
