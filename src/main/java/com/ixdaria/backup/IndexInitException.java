package com.ixdaria.backup;

/**
 * The backup-set index cannot be opened or made.
 */
public class IndexInitException extends CbfsException
{
	public IndexInitException(String message)
	{
		super(message);
	}

	/**
	 * Keeps the underlying error as the cause.
	 */
	public IndexInitException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
