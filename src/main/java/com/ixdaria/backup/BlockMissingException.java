package com.ixdaria.backup;

/**
 * A data block an index entry refers to is not on the destination.
 */
public class BlockMissingException extends BlockException
{
	public BlockMissingException(String message)
	{
		super(message);
	}
}
