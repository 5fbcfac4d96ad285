package com.ixdaria.backup;

/**
 * One stored chunk of a backed up file: the destination that holds it, its place among the file's
 * chunks and its stored size.
 */
public class ChunkInfo
{
	protected long destId;

	protected final int index;

	protected int chunkSize;

	public ChunkInfo(long destId, int index)
	{
		this.destId = destId;
		this.index = index;
	}

	/**
	 * The ID of the destination that holds the chunk; 0 for the one destination of a set that is
	 * not pooled.
	 */
	public long getDestId()
	{
		return destId;
	}

	public void setDestId(long destId)
	{
		this.destId = destId;
	}

	public int getIndex()
	{
		return index;
	}

	public int getChunkSize()
	{
		return chunkSize;
	}

	public void setChunkSize(int chunkSize)
	{
		this.chunkSize = chunkSize;
	}
}
