package com.ixdaria.backup;

import java.util.concurrent.atomic.AtomicLong;

/**
 * One mirror between two managers: which is the source, which the destination, what to mirror
 * (all; a subclass may filter), and the bytes copied.
 */
public class MirrorContext
{
	private final CloudManager source;
	private final CloudManager destination;
	/**
	 * The counter is atomic because the MirrorTasks of one mirror add to it from several threads.
	 */
	private final AtomicLong totalBytes = new AtomicLong();

	public MirrorContext(CloudManager source, CloudManager destination)
	{
		this.source = source;
		this.destination = destination;
	}

	public CloudManager getSource()
	{
		return source;
	}

	public CloudManager getDestination()
	{
		return destination;
	}

	public boolean shouldMirror(String path, boolean isDirectory)
	{
		return true;
	}

	public void addBytes(long bytes)
	{
		totalBytes.addAndGet(bytes);
	}

	public long getTotalBytes()
	{
		return totalBytes.get();
	}

	public void waitForCompletion(com.ixdaria.afc.util.ConcurrencyManager concurrencyManager) throws InterruptedException
	{
		// With no concurrency manager, this returns at once.
		if (concurrencyManager != null)
			concurrencyManager.waitForCompletion(this);
	}
}
