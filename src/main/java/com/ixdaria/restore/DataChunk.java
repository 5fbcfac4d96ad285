package com.ixdaria.restore;

/**
 * A chunk handed from a download or the cache to the stream that asked for it: its name (the
 * chunk id) and size.
 */
public abstract class DataChunk
{
	protected String name;

	/**
	 * An int, so a chunk's size is at most Integer.MAX_VALUE.
	 */
	protected int size;

	protected DataChunk(String name, int size)
	{
		this.name = name;
		this.size = size;
	}

	public String getName()
	{
		return name;
	}

	public int getSize()
	{
		return size;
	}
}
