package com.ixdaria.backup;

/**
 * The block list of a finished block could not be committed to the index.
 */
public class BlockCommitException extends BlockException
{
	public BlockCommitException(String message)
	{
		super(message);
	}

	public BlockCommitException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
