package com.ixdaria.backup;

/**
 * The backup-set index cannot be read or written.
 */
public class IndexAccessException extends CbfsException
{
	public IndexAccessException(String message)
	{
		super(message);
	}

	/**
	 * Keeps the underlying error as the cause.
	 */
	public IndexAccessException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
