package com.ixdaria.backup;

/**
 * A data block the index names is missing.
 */
public class BlockMissingException extends BlockException
{
	/**
	 * Caught along with the other block errors wherever BlockException is caught.
	 */
	public BlockMissingException(String message)
	{
		super(message);
	}

	public BlockMissingException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
