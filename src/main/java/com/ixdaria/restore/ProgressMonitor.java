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

	/**
	 * Where the entry is restored to (null: not a file of its own).
	 */
	protected java.io.File outputFile;

	/**
	 * Volatile so that threads other than the one running process read the latest value without a
	 * lock. No two of these fields change together as one step.
	 */
	private volatile int percentage;

	private volatile boolean running, finished, completed;

	protected ProgressMonitor(ChunkReader reader)
	{
		this.reader = reader;
	}

	protected ProgressMonitor(ChunkReader reader, java.io.File outputFile)
	{
		this(reader);
		this.outputFile = outputFile;
	}

	public java.io.File getOutputFile()
	{
		return outputFile;
	}

	/**
	 * The index record of the entry read.
	 */
	public FileEntry getSourceInfo()
	{
		return reader.getRestoreFile();
	}

	/**
	 * The stored versions of the entry's file in the set's index, each marked by how its data is
	 * kept (chunked, whole or merged).
	 */
	public java.util.List getChunkFiles() throws java.io.IOException
	{
		// Reads the reader's store directly, and a failure of the listing comes out as
		// IOException.
		return reader.store.listVersions(getSourceInfo());
	}

	public void startProgress()
	{
		running = true;
	}

	public void stopProgress()
	{
		running = false;
	}

	public void setFinished(boolean finished)
	{
		this.finished = finished;
	}

	public void setPercentage(int percentage)
	{
		this.percentage = percentage;
	}

	public int getPercentage()
	{
		return percentage;
	}

	/**
	 * The entry is restored whole.
	 */
	public void markCompleted()
	{
		// Completed is written before finished. Because the fields are volatile, a thread that
		// sees finished set by this call also sees completed.
		completed = true;
		finished = true;
	}

	public boolean isCompleted()
	{
		return completed;
	}

	/**
	 * Starts the entry over: nothing of it counts as restored.
	 */
	public void reset()
	{
		percentage = 0;
		completed = false;
		finished = false;
	}

	/**
	 * Ends the restore of a plain file: the output takes the entry's last-modified time.
	 */
	public void closeNormal()
	{
		FileEntry e = getSourceInfo();
		// An output or record that is missing, or a time of 0 or less, leaves the file's own time.
		// The result of setLastModified is not checked, so the close goes on either way.
		if (outputFile != null && e != null && e.getLastModified() > 0)
			outputFile.setLastModified(e.getLastModified());
		finished = true;
	}

	/**
	 * Ends the restore of a special file (a link): it keeps the times the system gives it.
	 */
	public void closeSpecial()
	{
		finished = true;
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
					// Throwable is caught, errors included, so a failed entry is only logged and
					// the worker thread takes its next task. The Runnable always returns normally.
					process();
				}
				catch (Throwable t)
				{
					logFailure(t);
				}
			}
		});
	}

	/**
	 * Runs the task on the queue's threads; a failure is logged.
	 */
	public void execute(com.ixdaria.afc.util.TaskQueue queue)
	{
		queue.submit(new Runnable()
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
		}, "[ProgressMonitor] " + (outputFile != null ? outputFile.getPath() : ""));
	}

	/**
	 * The path a file of the given full path takes under a folder: its path in "/" form less a
	 * drive's colon and the leading separators (the base, the restore's status text, leaves it
	 * whole).
	 */
	public static String buildPath(String path, String base, String dir)
	{
		// Every colon goes, not only a drive's. For example, "C:\Data\a.txt" under "/restore"
		// becomes "/restore/C/Data/a.txt".
		String rel = path.replace('\\', '/').replace(":", "");
		// Drops all leading separators, so "\\srv\share\f" ends as "srv/share/f" under dir.
		while (rel.startsWith("/") || rel.startsWith("\\"))
			rel = rel.substring(1);
		return new java.io.File(dir, rel).getPath();
	}

	/**
	 * Where a file is restored: under the output folder (buildPath), or at the path itself when
	 * there is no output folder (its original location).
	 */
	public static java.io.File createTarget(String path, String base, String dir)
	{
		// A null or empty dir both mean the original location.
		return dir == null || dir.length() == 0 ? new java.io.File(path) : new java.io.File(buildPath(path, base, dir));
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

	/**
	 * Whether the entry's record was found, so its data can be read.
	 */
	public boolean isLoaded()
	{
		// Both the reader and its record must be there.
		return reader != null && reader.getRestoreFile() != null;
	}

	/**
	 * The stream the entry's data is written to: its output file.
	 */
	public java.io.OutputStream getOutputStream() throws java.io.IOException
	{
		// Needs outputFile. A task made without one throws NullPointerException here.
		return com.ixdaria.afc.io.FileOutputStreams.open(outputFile.getPath());
	}
}
