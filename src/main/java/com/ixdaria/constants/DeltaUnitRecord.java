package com.ixdaria.constants;

/**
 * What the index of a file version keeps of one block: where its data is (written at writeOffset
 * of index block blockIndex of chunk chunkId, or, for a migrated block, in the previous version),
 * its lengths, type and checksums. A block set attaches the {@link DeltaUnit} when it takes the
 * record in.
 */
public class DeltaUnitRecord
{
	private final BackupFile sourceFile;
	private final int dataType;
	private final long rawLength;
	private final long writeOffset;
	private final int writeLength;
	private final int dataLength;
	private final byte[] checksumBytes;
	/**
	 * One of Block's TYPE_ constants, held as a byte.
	 */
	private final byte type;
	private final boolean migrated;
	private final long checksumValue;
	private final Object sourceInfo;
	private final long fileOffset;
	private final long chunkId;
	private final int blockIndex;
	private final byte[] crcBytes;
	private final int crcValue;
	private final boolean flag;
	/**
	 * The only mutable field: null until a block set's insert attaches the DeltaUnit; typed
	 * Object, so readers must cast it.
	 */
	private Object deltaUnit;

	/**
	 * @param sourceFile the previous version the data is taken from (a cancelled migration), else null
	 * @param flag the data is already encrypted; for a migrated block: the migration was cancelled
	 */
	public DeltaUnitRecord(BackupFile sourceFile, int dataType, long rawLength, long writeOffset, int writeLength, int dataLength,
		byte[] checksumBytes, byte type, boolean migrated, long checksumValue, Object sourceInfo, long fileOffset, long chunkId,
		int blockIndex, byte[] crcBytes, int crcValue, boolean flag)
	{
		this.sourceFile = sourceFile;
		this.dataType = dataType;
		this.rawLength = rawLength;
		this.writeOffset = writeOffset;
		this.writeLength = writeLength;
		this.dataLength = dataLength;
		// The array is held as given, so a later change to it changes this record's checksum.
		this.checksumBytes = checksumBytes;
		this.type = type;
		this.migrated = migrated;
		this.checksumValue = checksumValue;
		this.sourceInfo = sourceInfo;
		this.fileOffset = fileOffset;
		this.chunkId = chunkId;
		this.blockIndex = blockIndex;
		this.crcBytes = crcBytes;
		this.crcValue = crcValue;
		this.flag = flag;
	}

	public Object getDeltaUnit()
	{
		return deltaUnit;
	}

	public void setDeltaUnit(Object deltaUnit)
	{
		this.deltaUnit = deltaUnit;
	}

	public BackupFile getSourceFile()
	{
		return sourceFile;
	}

	public int getDataType()
	{
		return dataType;
	}

	public long getRawLength()
	{
		return rawLength;
	}

	public long getWriteOffset()
	{
		return writeOffset;
	}

	public int getWriteLength()
	{
		return writeLength;
	}

	public int getDataLength()
	{
		return dataLength;
	}

	public byte[] getChecksumBytes()
	{
		return checksumBytes;
	}

	public byte getType()
	{
		return type;
	}

	public boolean isMigrated()
	{
		return migrated;
	}

	/** The offset of the block in the file. */
	public long getFileOffset()
	{
		return fileOffset;
	}

	public long getChunkId()
	{
		return chunkId;
	}

	public int getBlockIndex()
	{
		return blockIndex;
	}

	public String toString()
	{
		// length here is dataLength, not rawLength or writeLength.
		return "DeltaUnitRecord[type=" + type + ", offset=" + fileOffset + ", length=" + dataLength + ", migrated=" + migrated + ", chunk=" + chunkId + ", block=" + blockIndex + "]";
	}
}
