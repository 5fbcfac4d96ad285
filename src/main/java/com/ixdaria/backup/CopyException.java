package com.ixdaria.backup;

/**
 * A version could not be copied or moved to another path or job.
 */
public class CopyException extends CbfsException
{
	public CopyException(String message)
	{
		super(message);
	}

	/**
	 * Keeps the underlying failure as the cause.
	 */
	public CopyException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
