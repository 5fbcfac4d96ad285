/*
 * Keeps blocks in a linked list; the snapshot is a separate list holding the same FileBlock
 * references, so later add or set calls on the live list do not change it.
 */
package com.ixdaria.restore;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

class InMemoryBlockList extends BlockList
{
	private List blocks;
	private List snapshot = null;

	InMemoryBlockList()
	{
		super();
		blocks = new LinkedList();
	}

	protected void reset()
	{
		try
		{
			releaseSnapshot();
		}
		finally
		{
			blocks.clear();
		}
	}

	protected void add(FileBlock block)
	{
		blocks.add(block);
	}

	protected FileBlock get(int idx)
	{
		// Out-of-range indexes give null rather than an exception; set has no such check.
		if (idx < 0 || idx >= blocks.size())
		{
			return null;
		}
		return (FileBlock) blocks.get(idx);
	}

	protected void set(int idx, FileBlock b)
	{
		blocks.set(idx, b);
	}

	protected int size()
	{
		return blocks.size();
	}

	/*************************** Processor Method ****************************/
	protected void takeSnapshot()
	{
		snapshot = new LinkedList(blocks);
	}

	protected void releaseSnapshot()
	{
		snapshot = null;
	}

	protected FileBlock getSnapshotBlock(int idx) throws IOException
	{
		// Reading before takeSnapshot, or after releaseSnapshot or reset, is an error.
		if (snapshot == null)
		{
			throw new IOException("Cloned file block is not defined");
		}
		if (idx < 0 || idx >= snapshot.size())
		{
			return null;
		}
		return (FileBlock) snapshot.get(idx);
	}
	/*************************** Processor Method ****************************/
}
