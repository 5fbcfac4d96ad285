package com.ixdaria.backup;

import com.ixdaria.event.EventSource;
import com.ixdaria.event.JobEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * Follows a backup job: keeps its log entries, hands its messages to the job's listener (info
 * and errors) and tells its progress listeners when the job changes state.
 */
public class BackupJobMonitor implements EventSource
{
	private final Consumer<String> info;
	private final Consumer<String> error;
	private final List listeners = new ArrayList();
	private final List logEntries = new ArrayList();
	private final List errors = new ArrayList();

	public BackupJobMonitor(Consumer<String> info, Consumer<String> error)
	{
		this.info = info;
		this.error = error;
	}

	public synchronized void addListener(ProgressListener listener)
	{
		listeners.add(listener);
	}

	public synchronized void removeListener(ProgressListener listener)
	{
		listeners.remove(listener);
	}

	public synchronized void addLogEntry(LogEntry entry)
	{
		logEntries.add(entry);
	}

	public synchronized List getLogEntries()
	{
		// A copy, so a caller can go through it while other threads add entries.
		return new ArrayList(logEntries);
	}

	/**
	 * Same as addLogEntry.
	 */
	public void addEntry(LogEntry entry)
	{
		addLogEntry(entry);
	}

	/** A message for the user (the job's information). */
	public void logUserInfo(String message)
	{
		info.accept(message);
	}

	public synchronized List getErrors()
	{
		return new ArrayList(errors);
	}

	public void log(String message)
	{
		info.accept(message);
	}

	public void logInfo(String message)
	{
		info.accept(message);
	}

	public void logError(String message)
	{
		// The error is recorded under the lock, but the consumer runs outside it, so a slow or
		// re-entrant consumer never holds the monitor.
		synchronized (this)
		{
			errors.add(message);
		}
		error.accept(message);
	}

	/** Tells the listeners that the job completed (or failed). */
	public void fireCompleted(boolean successful)
	{
		Object[] targets;
		synchronized (this)
		{
			// Listeners are copied under the lock and called outside it, so a listener may add or
			// remove listeners while being notified.
			targets = listeners.toArray();
		}
		// One event goes to every listener, named "completed" or "failed" to match the call each
		// one gets.
		JobEvent event = new JobEvent(this, successful ? "completed" : "failed");
		for (int i = 0; i < targets.length; i++)
		{
			if (successful)
				((ProgressListener) targets[i]).onCompleted(event);
			else
				((ProgressListener) targets[i]).onFailed(event);
		}
	}
}
