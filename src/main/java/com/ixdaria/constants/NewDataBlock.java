package com.ixdaria.constants;

/**
 * A block whose data is in the delta: dataLength bytes of data from dataOffset, which stand for
 * rawLength bytes of the file (they differ when the data is encoded).
 */
public class NewDataBlock extends CheckedDataBlock
{
	private final byte[] data;
	private final int dataOffset;
	private final int dataLength;

	public NewDataBlock(long offset, long length, byte[] data, int dataOffset, int dataLength, byte[] checksumBytes, long checksumValue, int dataType, long rawLength)
	{
		super(offset, length, checksumBytes, checksumValue, dataType, rawLength);
		// Held by reference; in apply this is the loop's buffer, overwritten by the next block.
		this.data = data;
		this.dataOffset = dataOffset;
		this.dataLength = dataLength;
	}

	public int getType()
	{
		return TYPE_NEW;
	}

	/**
	 * Counts the stored bytes, dataLength, not the file bytes, rawLength.
	 */
	public long getSize()
	{
		return dataLength;
	}

	public byte[] getData()
	{
		return data;
	}

	public int getDataOffset()
	{
		return dataOffset;
	}

	public int getDataLength()
	{
		return dataLength;
	}

	/** Where the block's bytes start inside its stored unit: a block is stored whole, from 0. */
	public long getFileOffset()
	{
		return 0L;
	}
}
