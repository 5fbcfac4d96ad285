package com.ixdaria.restore;

/**
 * A file a backup job needed from the destination could not be read back.
 */
public class FileRestoreException extends Exception
{
	public FileRestoreException(String message)
	{
		super(message);
	}

	/**
	 * Keeps the underlying failure as the cause.
	 */
	public FileRestoreException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
