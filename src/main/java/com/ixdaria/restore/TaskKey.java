package com.ixdaria.restore;

/**
 * A row of the restore's table of blocks taken: the block's id.
 */
public class TaskKey implements DbRecord
{
	/**
	 * The only field: ordering, equality and hash all go by it.
	 */
	private long blockId;

	/**
	 * Leaves the block id at 0.
	 */
	public TaskKey()
	{
	}

	public TaskKey(long blockId)
	{
		this.blockId = blockId;
	}

	public int compareTo(Object other)
	{
		// Throws ClassCastException when the other object is no TaskKey.
		return Long.compare(blockId, ((TaskKey) other).blockId);
	}

	public boolean equals(Object other)
	{
		return other instanceof TaskKey && ((TaskKey) other).blockId == blockId;
	}

	public int hashCode()
	{
		return Long.hashCode(blockId);
	}

	public Object clone()
	{
		return new TaskKey(blockId);
	}
}
