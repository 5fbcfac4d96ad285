package com.ixdaria.backup;

/**
 * A consistency check of the index found entries it cannot accept.
 */
public class CheckException extends CbfsException
{
	public CheckException(String message)
	{
		super(message);
	}

	public CheckException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
