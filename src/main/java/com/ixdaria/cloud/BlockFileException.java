package com.ixdaria.cloud;

/**
 * Thrown when a BlockFile cannot be read or written, or its block chains do not add up.
 */
public class BlockFileException extends RuntimeException
{
	/**
	 * Unchecked, so block code need not declare it.
	 */
	public BlockFileException(String message)
	{
		super(message);
	}

	public BlockFileException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
