package com.ixdaria.backup;

/**
 * A backup-set index file is not in the index format.
 */
public class IndexFormatException extends CbfsException
{
	public IndexFormatException(String message)
	{
		super(message);
	}

	/**
	 * Keeps the underlying error as the cause.
	 */
	public IndexFormatException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
