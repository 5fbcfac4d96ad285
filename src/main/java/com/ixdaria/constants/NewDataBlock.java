package com.ixdaria.constants;

/**
 * A block whose data is in the delta: dataLength bytes of data from dataOffset, which stand for
 * rawLength bytes of the file (they differ when the data is encoded).
 */
public class NewDataBlock extends DataBlock
{
	private final byte[] data;
	private final int dataOffset;
	private final int dataLength;
	private final byte[] checksumBytes;
	private final long checksumValue;
	private final int dataType;
	private final long rawLength;

	public NewDataBlock(long offset, long length, byte[] data, int dataOffset, int dataLength, byte[] checksumBytes, long checksumValue, int dataType, long rawLength)
	{
		super(offset, length);
		this.data = data;
		this.dataOffset = dataOffset;
		this.dataLength = dataLength;
		this.checksumBytes = checksumBytes;
		this.checksumValue = checksumValue;
		this.dataType = dataType;
		this.rawLength = rawLength;
	}

	public int getType()
	{
		return TYPE_NEW;
	}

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

	/** The strong checksum (MD5) of the block's file bytes. */
	public byte[] getChecksumBytes()
	{
		return checksumBytes;
	}

	/** The CRC32 of the block's file bytes. */
	public long getChecksumValue()
	{
		return checksumValue;
	}

	public int getDataType()
	{
		return dataType;
	}

	public long getRawLength()
	{
		return rawLength;
	}
}
