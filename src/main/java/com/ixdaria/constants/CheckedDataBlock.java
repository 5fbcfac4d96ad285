package com.ixdaria.constants;

/**
 * A block recorded with the checksums of its file bytes, the type of its data and the file bytes
 * it stands for (they differ from the stored bytes when the data is encoded).
 */
public abstract class CheckedDataBlock extends DataBlock
{
	/**
	 * The checksums cover the file bytes, so they stay valid whether or not the data is encoded.
	 */
	private final byte[] checksumBytes;
	private final long checksumValue;
	private final int dataType;
	private final long rawLength;

	protected CheckedDataBlock(long offset, long length, byte[] checksumBytes, long checksumValue, int dataType, long rawLength)
	{
		super(offset, length);
		this.checksumBytes = checksumBytes;
		this.checksumValue = checksumValue;
		this.dataType = dataType;
		this.rawLength = rawLength;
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

	/**
	 * DATA_PLAIN or DATA_ENCODED; only when encoded do the stored bytes differ from rawLength.
	 */
	public int getDataType()
	{
		return dataType;
	}

	/**
	 * The file bytes the block stands for; in apply it always equals the length, since all data
	 * there is plain.
	 */
	public long getRawLength()
	{
		return rawLength;
	}
}
