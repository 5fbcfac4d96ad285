package com.ixdaria.restore;

/**
 * The local index could not be loaded.
 */
public class IndexLoadException extends BackupException
{
	/**
	 * The form without a cause; the two-argument form keeps the underlying error.
	 */
	public IndexLoadException(String message)
	{
		super(message);
	}

	public IndexLoadException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
