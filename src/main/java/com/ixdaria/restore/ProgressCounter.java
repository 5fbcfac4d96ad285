package com.ixdaria.restore;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Counts what a restore has done: files, bytes read, bytes restored, blocks. reset starts a new
 * interval: the rate is the bytes per second of the interval just ended, and "flushed" tells
 * whether the file count moved in it.
 */
public class ProgressCounter
{
	/**
	 * Every counter is atomic, so restore threads can update them without a lock. Only the
	 * interval marks and their results are guarded by the object's lock.
	 */
	private final AtomicLong files = new AtomicLong();
	private final AtomicLong bytes = new AtomicLong();
	private final AtomicLong restored = new AtomicLong();
	private final AtomicLong blocks = new AtomicLong();
	private final AtomicLong total = new AtomicLong();
	private final AtomicLong done = new AtomicLong();
	private final AtomicLong failed = new AtomicLong();

	private long markTime = System.currentTimeMillis();
	private long markBytes = 0;
	private long markFiles = 0;
	private long rate = 0;
	private boolean flushed = false;

	public synchronized void reset()
	{
		long now = System.currentTimeMillis();
		long b = bytes.get();
		long f = files.get();
		// Bytes per second of the interval just ended. For example, 5,000,000 bytes over 2,500 ms
		// gives 2,000,000. If the clock has not moved on, the rate is 0 rather than a division by
		// zero.
		rate = (now > markTime) ? (b - markBytes) * 1000 / (now - markTime) : 0;
		// True when the file count moved at all in the interval, up or down.
		flushed = (f != markFiles);
		markTime = now;
		markBytes = b;
		markFiles = f;
	}

	public void updateFileCount(StatsOperation op, long n)
	{
		// Any op other than ADD subtracts n, so the count can fall below zero.
		files.addAndGet(op == StatsOperation.ADD ? n : -n);
	}

	/**
	 * Changes the bytes the restore delivers.
	 */
	public void updateFileSize(StatsOperation op, long n)
	{
		bytes.addAndGet(op == StatsOperation.ADD ? n : -n);
	}

	public int getFileCount()
	{
		// Narrowed to int, so a count above Integer.MAX_VALUE wraps.
		return (int) files.get();
	}

	public long getByteCount()
	{
		return bytes.get();
	}

	public long getBlockCount()
	{
		return restored.get();
	}

	/**
	 * The milliseconds since the given start time.
	 */
	public long getBytesSince(long startTime)
	{
		return System.currentTimeMillis() - startTime;
	}

	public long getBlocks()
	{
		return blocks.get();
	}

	public synchronized long getRate()
	{
		return rate;
	}

	public synchronized boolean isFlushed()
	{
		return flushed;
	}

	public long getTotalRestored()
	{
		return restored.get();
	}

	/**
	 * The bytes restored since the given start time of the restore.
	 */
	public long getTotalRestoredSize(long startTime)
	{
		return restored.get();
	}

	/** An entry is handed to the restore. */
	public void addTotal()
	{
		total.incrementAndGet();
	}

	/** An entry of the restore ended: restored, or failed. */
	public void addResult(boolean restored)
	{
		(restored ? done : failed).incrementAndGet();
	}

	/** The entries handed to the restore. */
	public long getTotalCount()
	{
		return total.get();
	}

	/** The entries restored. */
	public long getDoneCount()
	{
		return done.get();
	}

	/** The entries that failed. */
	public long getFailedCount()
	{
		return failed.get();
	}
}
