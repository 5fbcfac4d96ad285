package com.ixdaria.restore;

/**
 * Key of one chunk in the cache tables: the path of its backup file and its chunk id.
 */
public class ChunkKey
{
	final String path;

	final int chunkId;

	/**
	 * The chunk's stored size (-1: not known); not part of the key.
	 */
	final int size;

	public ChunkKey(String path, int chunkId)
	{
		this(path, chunkId, -1);
	}

	public ChunkKey(String path, int chunkId, int size)
	{
		this.path = path;
		this.chunkId = chunkId;
		this.size = size;
	}

	public int getSize()
	{
		return size;
	}

	public String getPath()
	{
		return path;
	}

	public int getChunkId()
	{
		return chunkId;
	}

	@Override
	public boolean equals(Object o)
	{
		// Only path and chunk id count, so two keys that differ only in size are the same cache
		// entry.
		return o instanceof ChunkKey && chunkId == ((ChunkKey)o).chunkId && path.equals(((ChunkKey)o).path);
	}

	@Override
	public int hashCode()
	{
		// Matches equals by leaving size out. path must not be null, or both methods throw
		// NullPointerException.
		return path.hashCode() * 31 + chunkId;
	}

	@Override
	public String toString()
	{
		return "[" + path + "][" + chunkId + "]";
	}
}
