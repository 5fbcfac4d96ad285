package com.ixdaria.event;

import java.nio.ByteBuffer;

/**
 * One record of a configuration file: an id, a location, a size and a checksum, written as a
 * 28-byte big-endian record (int, long, long, long).
 */
public class ConfigRecord
{
	public static final int SIZE = 28;

	private final int id;
	private final long loc;
	private final long size;
	private final long checksum;

	public ConfigRecord(int id, long loc, long size, long checksum)
	{
		this.id = id;
		this.loc = loc;
		this.size = size;
		this.checksum = checksum;
	}

	public byte[] toBytes()
	{
		// 4 + 8 + 8 + 8 = 28 bytes; ByteBuffer is big-endian by default, which gives the record
		// order.
		return ByteBuffer.allocate(SIZE).putInt(id).putLong(loc).putLong(size).putLong(checksum).array();
	}
}
