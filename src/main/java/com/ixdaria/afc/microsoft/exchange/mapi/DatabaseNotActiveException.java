package com.ixdaria.afc.microsoft.exchange.mapi;

/**
 * A database of the Exchange server is not mounted on this server (it is active on another member of its availability group).
 */
public class DatabaseNotActiveException extends MAPIException
{
	public DatabaseNotActiveException(String message)
	{
		// This subclasses MAPIException, so a catch of that also takes this.
		super(message);
	}
}
