package com.ixdaria.constants;

/**
 * A block of a file version: the range [offset, offset + length) of the file.
 */
public abstract class Block
{
	/** Block types, as kept in a delta unit's type byte. */
	public static final int TYPE_NEW = 1;
	public static final int TYPE_MIGRATED = 2;
	/**
	 * A final block closes a version and covers no bytes (length 0).
	 */
	public static final int TYPE_FINAL = 3;
	public static final int TYPE_SAVED = 4;

	/** Data types: the bytes as read from the file, or encoded (compressed and/or encrypted). */
	public static final int DATA_PLAIN = 0;
	public static final int DATA_ENCODED = 1;

	protected final long offset;
	protected final long length;

	protected Block(long offset, long length)
	{
		this.offset = offset;
		this.length = length;
	}

	public long getOffset()
	{
		return offset;
	}

	public long getLength()
	{
		return length;
	}

	/**
	 * One of the TYPE_ constants; each subclass shown returns a fixed one.
	 */
	public abstract int getType();
}
