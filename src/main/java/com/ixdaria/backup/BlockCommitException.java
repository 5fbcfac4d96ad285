package com.ixdaria.backup;

/**
 * The block list of a shared block could not be committed.
 */
public class BlockCommitException extends BlockException
{
	/**
	 * A BlockException, so code catching BlockException catches this too.
	 */
	public BlockCommitException(String message)
	{
		super(message);
	}

	public BlockCommitException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
