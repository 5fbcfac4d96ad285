package com.ixdaria.backup;

/**
 * A data block of the index could not be read or written.
 */
public class BlockException extends CbfsException
{
	public BlockException(String message)
	{
		super(message);
	}

	public BlockException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
