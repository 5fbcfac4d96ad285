package com.ixdaria.afc.microsoft.exchange.mapi;

/**
 * A MAPI profile that cannot be created or opened.
 */
public class MapiProfileException extends Exception
{
	public MapiProfileException(String message)
	{
		// This extends Exception, not MAPIException, so a catch of MAPIException misses it.
		super(message);
	}
}
