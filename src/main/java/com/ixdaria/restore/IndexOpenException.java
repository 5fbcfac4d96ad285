package com.ixdaria.restore;

/**
 * The local index could not be opened.
 */
public class IndexOpenException extends BackupException
{
	/**
	 * The form without a cause; the two-argument form keeps the underlying error.
	 */
	public IndexOpenException(String message)
	{
		super(message);
	}

	public IndexOpenException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
