package com.ixdaria.afc.microsoft.exchange.mapi;

/**
 * A database of the Exchange server cannot be reached.
 */
public class DatabaseNotAvailableException extends MAPIException
{
	public DatabaseNotAvailableException(String message)
	{
		// This subclasses MAPIException, so a catch of that also takes this.
		super(message);
	}
}
