package com.ixdaria.constants;

/**
 * A block of the new version whose data stands in the previous version, from sourceOffset: it is
 * taken from there and not stored again. A cancelled migration is recorded as a reference to the
 * previous version's chunk.
 */
public class MigratedBlock extends CheckedDataBlock
{
	private final long sourceOffset;
	private final Object sourceInfo;
	private final int storedLength;
	private final boolean cancelled;

	/**
	 * apply makes one with sourceOffset equal to offset, null sourceInfo and storedLength equal to
	 * the length. getSize is not overridden, so it stays 0.
	 */
	public MigratedBlock(long offset, long sourceOffset, long length, byte[] checksumBytes, long checksumValue, int dataType, long rawLength, Object sourceInfo, int storedLength, boolean cancelled)
	{
		super(offset, length, checksumBytes, checksumValue, dataType, rawLength);
		this.sourceOffset = sourceOffset;
		this.sourceInfo = sourceInfo;
		this.storedLength = storedLength;
		this.cancelled = cancelled;
	}

	public int getType()
	{
		return TYPE_MIGRATED;
	}

	public long getSourceOffset()
	{
		return sourceOffset;
	}

	/** Where the data was found, or null for the previous version. */
	public Object getSourceInfo()
	{
		return sourceInfo;
	}

	/** The bytes the data takes where it is stored. */
	public int getStoredLength()
	{
		return storedLength;
	}

	public boolean isCancelled()
	{
		return cancelled;
	}
}
