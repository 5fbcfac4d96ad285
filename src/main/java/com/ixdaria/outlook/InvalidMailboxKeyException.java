package com.ixdaria.outlook;

/**
 * A user or group of the tree has no mailbox address, so no mailbox can be opened for it.
 */
public class InvalidMailboxKeyException extends CloudException
{
	public InvalidMailboxKeyException(String mailboxKey)
	{
		// The key goes into the message and may be null.
		super("No mailbox for: " + mailboxKey);
	}
}
