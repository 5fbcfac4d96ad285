package com.ixdaria.backup;

/**
 * A destination's storage could not be read or written; the message says what failed.
 */
public class StorageException extends CbfsException
{
	/**
	 * Used when no underlying exception caused the failure.
	 */
	public StorageException(String message)
	{
		super(message);
	}

	public StorageException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
