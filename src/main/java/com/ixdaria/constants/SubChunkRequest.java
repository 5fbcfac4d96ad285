/*
 * Carries one chunk read through a block set's readSubChunks. The caller fixes the chunk, offset
 * and length, and the block set puts the bytes it read, or the error of a failed read, back on the
 * request.
 */
package com.ixdaria.constants;

import java.io.IOException;

/**
 * A read of length bytes at offset of a chunk's data.
 */
public class SubChunkRequest
{
	private final int offset;
	private final long chunkId;
	private final int length;
	/**
	 * The data and the error are both null until the block set sets one of them.
	 */
	private byte[] data;
	private IOException error;

	public SubChunkRequest(int offset, long chunkId, int length)
	{
		this.offset = offset;
		this.chunkId = chunkId;
		this.length = length;
	}

	public int getOffset()
	{
		return offset;
	}

	public long getChunkId()
	{
		return chunkId;
	}

	public int getLength()
	{
		return length;
	}

	public byte[] getData()
	{
		return data;
	}

	public void setData(byte[] data)
	{
		this.data = data;
	}

	public IOException getError()
	{
		return error;
	}

	public void setError(IOException error)
	{
		this.error = error;
	}
}
