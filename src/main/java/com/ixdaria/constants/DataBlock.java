package com.ixdaria.constants;

/**
 * A block that is recorded in the index of the new file version.
 */
public abstract class DataBlock extends Block
{
	protected DataBlock(long offset, long length)
	{
		super(offset, length);
	}

	/** The bytes the block's data takes in the new version's stored data; 0 when it stores none. */
	public long getSize()
	{
		// Only NewDataBlock overrides this; a migrated or final block keeps 0.
		return 0;
	}
}
