package com.ixdaria.backup;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Counts the replay log records applied since the replication state was last loaded.
 */
public class ReplayCounter
{
	private final AtomicInteger count = new AtomicInteger();

	public int increment()
	{
		// Atomic, so concurrent callers never lose a count; returns the new count.
		return count.incrementAndGet();
	}

	public int getCount()
	{
		return count.get();
	}
}
