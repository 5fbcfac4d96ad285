package com.ixdaria.constants;

/**
 * One stored version of a file of a backup set: its path, time and size, whether its data stands
 * alone (a full copy) or is an in-file delta against the version before it, and the chunk that
 * holds its data.
 */
public class BackupFile
{
	private final String fullPath;
	private final long lastModified;
	private final long fileSize;
	private final boolean standalone;
	private final long chunkId;

	/**
	 * All fields are final, so a version's path, kind and chunk are fixed once it is made.
	 */
	public BackupFile(String fullPath, long lastModified, long fileSize, boolean standalone, long chunkId)
	{
		this.fullPath = fullPath;
		this.lastModified = lastModified;
		this.fileSize = fileSize;
		this.standalone = standalone;
		this.chunkId = chunkId;
	}

	public String getFullPath()
	{
		return fullPath;
	}

	public long getLastModified()
	{
		return lastModified;
	}

	public long getFileSize()
	{
		return fileSize;
	}

	/** True for a full copy, false for an in-file delta. */
	public boolean isStandalone()
	{
		return standalone;
	}

	/** The chunk that holds the version's data. */
	public long getChunkId()
	{
		return chunkId;
	}

	/** The first chunk of the version's data; a version's data is one chunk. */
	public long getStartChunkId()
	{
		return chunkId;
	}

	/**
	 * Marks a delta so a log tells a version needing its predecessor from a full copy, e.g. "/a/b
	 * (delta) chunk 7".
	 */
	public String toString()
	{
		return fullPath + (standalone ? "" : " (delta)") + " chunk " + chunkId;
	}
}
