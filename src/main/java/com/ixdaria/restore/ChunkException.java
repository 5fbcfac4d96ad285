package com.ixdaria.restore;

/**
 * A record (chunk) of the local file index could not be read or written.
 */
public class ChunkException extends BackupException
{
	public ChunkException(String message)
	{
		super(message);
	}

	/**
	 * The underlying failure is kept as the cause, so its stack trace stays with the chunk error.
	 */
	public ChunkException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
