package com.ixdaria.restore;

import com.ixdaria.afc.util.ConcurrencyManager;
import com.ixdaria.afc.util.SyncLock;

/**
 * One transfer from a source storage to a destination storage. It counts what its tasks complete
 * (into its progress too); every path of the source is transferred.
 */
public class TransferSession
{
	private final CloudManager source;
	private final CloudManager destination;
	private final TransferProgress progress;
	private long completedFiles = 0;
	private long transferredBytes = 0;
	/**
	 * Volatile, since toString reads it without the session's lock.
	 */
	private volatile boolean released = false;

	public TransferSession(CloudManager source, CloudManager destination, TransferProgress progress)
	{
		this.source = source;
		this.destination = destination;
		// Without a shared progress the session gets its own, so the adds never meet null.
		this.progress = (progress != null) ? progress : new TransferProgress();
	}

	public CloudManager getSource()
	{
		return source;
	}

	public CloudManager getDestination()
	{
		return destination;
	}

	public boolean shouldTransfer(String path, boolean isDirectory)
	{
		return isIncluded(path, isDirectory);
	}

	public boolean isIncluded(String path, boolean isDirectory)
	{
		// Every path, folder or not, is included.
		return true;
	}

	public synchronized void addCompleted(long files)
	{
		// The session's own count is guarded by its lock. The shared count is atomic, so other
		// sessions' adds are kept.
		completedFiles += files;
		progress.completedFiles.addAndGet(files);
	}

	public synchronized void addTransferredBytes(long bytes)
	{
		// Same split as addCompleted: session total under the lock, shared total atomic.
		transferredBytes += bytes;
		progress.transferredBytes.addAndGet(bytes);
	}

	public synchronized long getTransferredBytes()
	{
		return transferredBytes;
	}

	/**
	 * Waits until the tasks given to the manager have ended.
	 */
	public void waitForCompletion(ConcurrencyManager manager) throws InterruptedException
	{
		// Blocks the caller. The session is the key the manager waits on.
		manager.waitForCompletion(this);
	}

	/**
	 * The session's follow-up work on the lock is done.
	 */
	public void release(SyncLock lock)
	{
		released = true;
	}

	@Override
	public String toString()
	{
		return source + " -> " + destination + (released ? " (done)" : "");
	}
}
