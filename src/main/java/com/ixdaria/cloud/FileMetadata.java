package com.ixdaria.cloud;

/**
 * The size and modification time of a file of a replication source.
 */
public class FileMetadata
{
	private final long size;

	private final long lastModified;

	/**
	 * Both values are set only here.
	 */
	public FileMetadata(long size, long lastModified)
	{
		this.size = size;
		this.lastModified = lastModified;
	}

	public long getSize()
	{
		return size;
	}

	public long getLastModified()
	{
		return lastModified;
	}
}
