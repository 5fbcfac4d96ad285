package com.ixdaria.cloud;

import java.io.DataInput;
import java.io.DataOutput;

/**
 * A freed piece of a BlockFile. Its next offset links it to the next free piece of the same
 * type and unit length.
 */
class FreeBlock extends Block
{
	/**
	 * Four bytes, so DATA_SIZE is 4.
	 */
	public static final byte[] DATA = { 'F', 'R', 'E', 'E' };
	public static final int DATA_SIZE = DATA.length;

	FreeBlock(BlockFile blockFile, long lOffset)
	{
		super(blockFile);
		setOffset(lOffset);
	}

	public byte getType()
	{
		return TYPE_FREE;
	}

	/**
	 * A free piece carries nothing beyond its header.
	 */
	protected void writeData(DataOutput out)
	{
	}

	protected void readData(DataInput in)
	{
	}

	/**
	 * Reads only the piece header: the next offset is the free list link, not a chain.
	 */
	public void load(BlockStream stream, long lOffset)
	{
		// The reads follow the header's layout: a one-byte unit length, then the 8-byte next
		// offset.
		java.nio.ByteBuffer bb = readHeader(stream, lOffset);
		setUnitLength(bb.get());
		setNextOffset(bb.getLong());
		setOffset(lOffset);
	}
}
