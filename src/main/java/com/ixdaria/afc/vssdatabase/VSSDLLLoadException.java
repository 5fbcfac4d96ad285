package com.ixdaria.afc.vssdatabase;

/**
 * The shadow-copy library of a database backup (or the application's VSS writer it needs) could
 * not be loaded.
 */
public class VSSDLLLoadException extends VssException
{
	public VSSDLLLoadException(String message)
	{
		// Message only, no cause.
		super(message);
	}
}
