package com.ixdaria.constants;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The 32-byte header of an in-file delta: image type (4 bytes), data offset (8), the version 2
 * bit map marker -1 (8), block size (4) and the size of the new version (8).
 */
public class DeltaHeader
{
	public static final int SIZE = 32;

	private int type;
	private long dataOffset;
	private long bitMapMarker;
	private int blockSize;
	private long size;

	/** Reads the header's fields in turn; on an error the fields not yet read keep their defaults. */
	public void read(InputStream in) throws IOException
	{
		// DataInputStream reads big-endian: 4 + 8 + 8 + 4 + 8 = 32 bytes, SIZE. The wrapper is not
		// closed, so the caller's stream stays open and stands right after the header.
		DataInputStream data = new DataInputStream(in);
		type = data.readInt();
		dataOffset = data.readLong();
		bitMapMarker = data.readLong();
		blockSize = data.readInt();
		size = data.readLong();
	}

	public int getType()
	{
		return type;
	}

	/** The length of the metadata before the first data block. */
	public long getDataOffset()
	{
		return dataOffset;
	}

	/** -1 when a bit map of the changed blocks follows the blocks. */
	public long getBitMapMarker()
	{
		return bitMapMarker;
	}

	public int getBlockSize()
	{
		return blockSize;
	}

	/** The size of the new version. */
	public long getSize()
	{
		return size;
	}
}
