package com.ixdaria.afc.io;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;

/**
 * Reuses large byte arrays: release keeps an array (up to MAX_POOLED_BYTES in all) and allocate
 * hands back a kept array of the asked length before making a new one.
 */
public class BufferPool
{
	public static final BufferPool INSTANCE = new BufferPool();

	/**
	 * 128 MiB in all, counted over every length held.
	 */
	static final long MAX_POOLED_BYTES = 128L << 20;

	private final Map free = new HashMap();

	private long pooledBytes = 0;

	public synchronized byte[] allocate(int size)
	{
		// Keyed by exact length; an array of another length is never handed out.
		ArrayDeque q = (ArrayDeque)free.get(size);

		if (q != null && !q.isEmpty())
		{
			// Kept arrays are not cleared, so the caller gets their old contents.
			pooledBytes -= size;
			return (byte[])q.pop();
		}

		return new byte[size];
	}

	/** Lets every pooled buffer go (at the end of a job). */
	public synchronized void clear()
	{
		free.clear();
		pooledBytes = 0;
	}

	public synchronized void release(byte[] buffer)
	{
		// An array that would push the total over the cap is left to the garbage collector.
		if (buffer == null || pooledBytes + buffer.length > MAX_POOLED_BYTES)
		{
			return;
		}

		ArrayDeque q = (ArrayDeque)free.get(buffer.length);

		if (q == null)
		{
			q = new ArrayDeque();
			free.put(buffer.length, q);
		}

		// Identity check: an array released twice would otherwise go to two callers.
		for (Object o : q)
		{
			if (o == buffer)
			{
				return;
			}
		}

		q.push(buffer);
		pooledBytes += buffer.length;
	}
}
