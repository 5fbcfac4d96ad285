package com.ixdaria.restore;

import com.ixdaria.ani.util.CloseableIterator;

import java.util.Iterator;

/**
 * The chunks of a source (a block, a bak file, a stored file), in the order of their offsets,
 * handed out one at a time; close releases what the listing holds.
 */
public class ChunkIterator
{
	private final Iterator chunks;

	public ChunkIterator(Iterator chunks)
	{
		this.chunks = chunks;
	}

	public boolean hasNext()
	{
		return chunks.hasNext();
	}

	/**
	 * Each element is cast, so a listing holding anything but ChunkInfo fails here with
	 * ClassCastException.
	 */
	public ChunkInfo nextChunk()
	{
		return (ChunkInfo) chunks.next();
	}

	/**
	 * Does nothing unless the listing is a CloseableIterator.
	 */
	public void close()
	{
		if (chunks instanceof CloseableIterator)
			((CloseableIterator) chunks).close();
	}
}
