package com.ixdaria.backup;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * What a destination manager reports to and asks of the job running it: the job's log, the
 * watchers of its background tasks, whether the job was stopped, and the record of the paths it
 * changes on the destination.
 */
public class BackupSettings
{
	private final boolean debug;
	/**
	 * volatile, so a stop set on one thread is seen by running loops on others without locking.
	 */
	private volatile boolean interrupted;
	private final List<TaskWatcher> listeners = new ArrayList<TaskWatcher>();
	/**
	 * Each path is kept once, in the order first changed. Adding a path again does not move it.
	 */
	private final Set<String> changes = new LinkedHashSet<String>();

	public BackupSettings()
	{
		// Reads CloudManager.debug once, at construction. Later changes to it do not reach this
		// instance.
		this(CloudManager.debug);
	}

	public BackupSettings(boolean debug)
	{
		this.debug = debug;
	}

	public void logDebug(String msg)
	{
		if (debug)
			System.out.println(msg);
	}

	public void logInfo(String msg)
	{
		System.out.println(msg);
	}

	public void warn(String msg)
	{
		System.err.println(msg);
	}

	public void logError(String msg)
	{
		System.err.println(msg);
	}

	/** A failure the job carries on after: its message, and its trace when debugging. */
	public void logException(Throwable t)
	{
		// Prints "null" for a throwable without a message.
		logError(t.getClass().getSimpleName() + ": " + t.getMessage());
		if (debug)
			t.printStackTrace();
	}

	/** The job enters a phase, e.g. "RESYNC". */
	public void logPhase(String phase)
	{
		logInfo("Phase: " + phase);
	}

	/** A task of the job starts (logged when debugging). */
	public void beginTask(String name)
	{
		logDebug("Begin task " + name);
	}

	public void endTask(String name)
	{
		logDebug("End task " + name);
	}

	public synchronized void addListener(TaskWatcher l)
	{
		listeners.add(l);
	}

	public synchronized void removeListener(TaskWatcher l)
	{
		listeners.remove(l);
	}

	/** A background task failed: every watcher hears of it. */
	public void taskFailed(Object task, Throwable t)
	{
		logError("[" + task + "] " + t.getMessage());
		// Watchers are called on a copy, outside the lock, so a watcher may remove itself.
		for (TaskWatcher l : snapshot())
			l.taskFailed(task, t);
	}

	/** Stops the job: running loops end at their next check. */
	public void interrupt()
	{
		// The flag is set before the watchers are told, so any watcher that checks isInterrupted
		// already sees true.
		interrupted = true;
		for (TaskWatcher l : snapshot())
			l.interrupt();
	}

	public boolean isInterrupted()
	{
		return interrupted;
	}

	public synchronized void beginChange(String path)
	{
		changes.add(path);
	}

	public synchronized void cancelChange(String path)
	{
		// Drops the path, so getChanges no longer reports it.
		changes.remove(path);
	}

	/** The destination paths changed so far. */
	public synchronized List<String> getChanges()
	{
		return new ArrayList<String>(changes);
	}

	private synchronized List<TaskWatcher> snapshot()
	{
		return new ArrayList<TaskWatcher>(listeners);
	}
}
