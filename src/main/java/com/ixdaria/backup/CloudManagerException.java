package com.ixdaria.backup;

/**
 * A destination manager could not carry out a call (an item not found, a non-fatal failure).
 */
public class CloudManagerException extends CloudException
{
	public CloudManagerException(String msg)
	{
		// Being a CloudException, it is caught wherever that type is caught.
		super(msg);
	}

	public CloudManagerException(String msg, Throwable t)
	{
		super(msg, t);
	}
}
