package com.ixdaria.afc.microsoft.exchange.mapi;

/**
 * A mailbox cannot be opened on the Exchange server.
 */
public class MailboxNotAvailableException extends MAPIException
{
	public MailboxNotAvailableException(String message)
	{
		// This subclasses MAPIException, so a catch of that also takes this.
		super(message);
	}
}
