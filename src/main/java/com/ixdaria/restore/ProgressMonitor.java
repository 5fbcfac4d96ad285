package com.ixdaria.restore;

/**
 * The task that reads one restore entry (made by a RestoreTaskFactory), with the total size it
 * will deliver.
 */
public abstract class ProgressMonitor
{
	/**
	 * The reader of the entry's chunks.
	 */
	protected final ChunkReader reader;

	/**
	 * The shared chunk cache the task reads V2 data through (null: it reads its source directly).
	 */
	protected RestoreCacheManager restoreSource;

	protected ProgressMonitor(ChunkReader reader)
	{
		this.reader = reader;
	}

	public ChunkReader getReader()
	{
		return reader;
	}

	public void setRestoreSource(RestoreCacheManager restoreSource)
	{
		this.restoreSource = restoreSource;
	}

	/**
	 * Restores the entry.
	 */
	public abstract void process() throws AbortException, java.io.IOException, InterruptedException;

	/**
	 * Runs the task on the counter's threads; a failure is logged.
	 */
	public void submit(com.ixdaria.afc.util.TaskCounter counter)
	{
		counter.submit(new Runnable()
		{
			public void run()
			{
				try
				{
					process();
				}
				catch (Throwable t)
				{
					logFailure(t);
				}
			}
		});
	}

	public static void logFailure(Throwable t)
	{
		System.err.println("[ProgressMonitor] Restore failed: " + t);
	}

	public abstract long getTotalSize();

	/**
	 * Frees what the task holds once the restore no longer needs it.
	 */
	public abstract void release();
}
