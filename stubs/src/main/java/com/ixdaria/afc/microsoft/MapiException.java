package com.ixdaria.afc.microsoft;

/**
 * STAND-IN for the MAPI library's error as the file engine's backup task catches it (the library
 * is native Windows code; see MAPIExMessageBackupManager in this package).
 */
public class MapiException extends Exception
{
	public MapiException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
