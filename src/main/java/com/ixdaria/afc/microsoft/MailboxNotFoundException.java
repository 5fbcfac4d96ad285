package com.ixdaria.afc.microsoft;

import com.ixdaria.afc.microsoft.exchange.mapi.MapiException;

/**
 * The Exchange server holds no mailbox for the user a MAPI session is to log on with.
 */
public class MailboxNotFoundException extends MapiException
{
	public MailboxNotFoundException(String user)
	{
		// The user is quoted, so an empty name still shows as ''.
		super("No mailbox found for user '" + user + "'");
	}
}
