package com.ixdaria.afc.vssdatabase;

/**
 * The application's VSS writer is not registered on this computer.
 */
public class WriterNotFoundException extends VssException
{
	/**
	 * A VssException, so handlers of shadow-copy failures catch it too.
	 */
	public WriterNotFoundException(String message)
	{
		super(message);
	}
}
