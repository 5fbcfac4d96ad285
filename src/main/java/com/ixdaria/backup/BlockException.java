package com.ixdaria.backup;

/**
 * A data block of the index is wrong.
 */
public class BlockException extends CheckException
{
	/**
	 * Through CheckException this is an IOException, so the index's I/O methods can throw it.
	 */
	public BlockException(String message)
	{
		super(message);
	}

	public BlockException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
