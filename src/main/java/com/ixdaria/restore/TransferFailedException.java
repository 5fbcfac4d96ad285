package com.ixdaria.restore;

/**
 * A transfer between storages failed; the cause is the first failed file's.
 */
public class TransferFailedException extends CloudAccessException
{
	public TransferFailedException(String message, Throwable cause)
	{
		// The cause is the first failed file's error.
		super(message, cause);
	}
}
