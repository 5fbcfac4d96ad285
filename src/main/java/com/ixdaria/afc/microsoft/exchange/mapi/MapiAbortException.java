package com.ixdaria.afc.microsoft.exchange.mapi;

/**
 * The MAPI session was ended: the restore cannot go on.
 */
public class MapiAbortException extends MAPIException
{
	public MapiAbortException(String message)
	{
		// This subclasses MAPIException, so a catch of that also takes this.
		super(message);
	}
}
