package com.ixdaria.restore;

import java.util.Iterator;

/**
 * The chunk records of a block task, one at a time.
 */
public class ChunkRecordIterator
{
	private final Iterator<ChunkRecord> records;

	public ChunkRecordIterator(Iterator<ChunkRecord> records)
	{
		this.records = records;
	}

	public boolean hasNext()
	{
		return records.hasNext();
	}

	public ChunkRecord nextChunk()
	{
		return records.next();
	}

	/**
	 * Does nothing, unlike the other chunk iterators, which close a CloseableIterator.
	 */
	public void close()
	{
	}
}
