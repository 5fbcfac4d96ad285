package com.ixdaria.backup;

/**
 * A failure reported by the mail store interface (MAPI); the base of the Exchange errors.
 */
public class MapiException extends Exception
{
	public MapiException(String msg)
	{
		super(msg);
	}
}
