package com.ixdaria.afc.vssdatabase;

/**
 * The shadow-copy library of a database backup is not the version this client needs; the cause,
 * when there is one, is kept.
 */
public class VSSDLLVersionException extends VssException
{
	public VSSDLLVersionException(String message)
	{
		super(message);
	}

	public VSSDLLVersionException(String message, Throwable cause)
	{
		// The superclass takes only a message, so the cause is attached afterwards.
		super(message);
		initCause(cause);
	}
}
