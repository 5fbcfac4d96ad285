package com.ixdaria.restore;

/**
 * A block database of the restore that could not be removed.
 */
public class BlockDbException extends Exception
{
	/**
	 * Only a message is kept; no cause is chained.
	 */
	public BlockDbException(String message)
	{
		super(message);
	}
}
