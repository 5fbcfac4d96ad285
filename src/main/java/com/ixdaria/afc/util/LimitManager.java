package com.ixdaria.afc.util;

/**
 * The limits of a batch: how many items and how many bytes it takes before it is sent.
 */
public class LimitManager
{
	private final int maxItems;
	private final long maxBytes;

	public LimitManager(int maxItems, long maxBytes)
	{
		this.maxItems = maxItems;
		this.maxBytes = maxBytes;
	}

	public int getMaxItems()
	{
		return maxItems;
	}

	public long getMaxBytes()
	{
		return maxBytes;
	}

	/** Whether a batch of this many items and bytes is full. */
	public boolean isFull(int items, long bytes)
	{
		// Either limit alone makes the batch full, and reaching it counts: 100 items with maxItems
		// 100 is full.
		return items >= maxItems || bytes >= maxBytes;
	}
}
