package com.ixdaria.afc.microsoft.exchange.mapi;

/**
 * A MAPI call of the Exchange mail library failed.
 */
public class MAPIException extends Exception
{
	public MAPIException(String message)
	{
		// This is the common base that the MAPI failures below extend.
		super(message);
	}
}
