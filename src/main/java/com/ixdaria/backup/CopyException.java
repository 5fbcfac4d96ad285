package com.ixdaria.backup;

/**
 * An entry could not be copied to another job or path in the index.
 */
public class CopyException extends CbfsException
{
	public CopyException(String message)
	{
		super(message);
	}

	public CopyException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
