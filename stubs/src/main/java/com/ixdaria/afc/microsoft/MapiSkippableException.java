package com.ixdaria.afc.microsoft;

/**
 * STAND-IN for the MAPI library's error on one message that the backup may skip (a message that
 * is no longer in the mailbox).
 */
public class MapiSkippableException extends MapiException
{
	public MapiSkippableException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
