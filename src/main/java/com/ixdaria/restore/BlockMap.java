package com.ixdaria.restore;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The blocks of an open backup set by their id, as the restore has learnt them (a SparseBlock for a
 * hole); lookup gives null for a block it has not been told of.
 */
public class BlockMap
{
	/**
	 * Blocks are put and looked up from several threads. A null block cannot be stored, because a
	 * ConcurrentHashMap rejects null values.
	 */
	private final Map<Long, Object> blocks = new ConcurrentHashMap<Long, Object>();

	public void put(long id, Object block)
	{
		blocks.put(id, block);
	}

	public Object lookup(long id)
	{
		return blocks.get(id);
	}
}
