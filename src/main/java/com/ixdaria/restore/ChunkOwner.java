package com.ixdaria.restore;

/**
 * The request for one chunk of backup data: which chunk (its id, also the cache key), where its
 * bytes stand in the source stream, and how many there are. Download tasks, request lists and
 * data sources all read the chunk through this.
 */
public class ChunkOwner
{
	private final String id;

	private final long position;

	private final int length;

	public ChunkOwner(String id, long position, int length)
	{
		this.id = id;
		this.position = position;
		this.length = length;
	}

	public String getId()
	{
		return id;
	}

	/**
	 * Where the chunk's bytes start in the source stream.
	 */
	public long getPosition()
	{
		return position;
	}

	/**
	 * Number of bytes to read for the chunk.
	 */
	public int getLength()
	{
		return length;
	}

	/**
	 * The size the chunk's cache group is chosen by: the chunk's length.
	 */
	public int getGroupSize()
	{
		return length;
	}

	@Override
	public String toString()
	{
		return id;
	}
}
