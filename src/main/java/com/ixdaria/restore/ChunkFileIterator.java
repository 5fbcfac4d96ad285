package com.ixdaria.restore;

import com.ixdaria.ani.util.CloseableIterator;

import java.util.Iterator;

/**
 * The blocks of one file's stored data, in the order of their offsets (BackupSetInfo.listBlocks),
 * handed out one at a time; close releases what the listing holds.
 */
public class ChunkFileIterator
{
	private final Iterator blocks;

	public ChunkFileIterator(Iterator blocks)
	{
		this.blocks = blocks;
	}

	public boolean hasNext()
	{
		return blocks.hasNext();
	}

	public BlockInfo nextChunk()
	{
		return (BlockInfo) blocks.next();
	}

	/**
	 * Same as nextChunk. Both cast each element, so a listing holding anything but BlockInfo fails
	 * with ClassCastException.
	 */
	public BlockInfo nextBlock()
	{
		return nextChunk();
	}

	/**
	 * Only a CloseableIterator has anything to release; on any other iterator close does nothing.
	 */
	public void close()
	{
		if (blocks instanceof CloseableIterator)
			((CloseableIterator) blocks).close();
	}
}
