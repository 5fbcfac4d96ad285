/*
 * Collects one backup run's warnings, errors and log records under the object's lock, and passes
 * each message to a listener that can be swapped. The exceptions are status lines and log records,
 * which never reach the listener. Getters hand out copies, so callers can iterate while the run
 * keeps logging.
 */
package com.ixdaria.cloud;

import com.ixdaria.event.LogMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * The log and progress of one backup run: its records, its user report (messages, warnings and
 * errors shown to the user), its status line and the count of errors. Each message also goes to
 * the run's listener.
 */
public class BackupProgressLog implements Progress
{
	/**
	 * May be null, and may be replaced mid-run by setListener; while it is null, messages are
	 * still recorded in the lists but reach no one.
	 */
	private Consumer<String> listener;

	private final List<LogRecord> records = new ArrayList<LogRecord>();

	private final List<String> errors = new ArrayList<String>();

	private final List<String> warnings = new ArrayList<String>();

	private String status = "";

	public BackupProgressLog(Consumer<String> listener)
	{
		this.listener = listener;
	}

	public void setListener(Consumer<String> listener)
	{
		this.listener = listener;
	}

	private void tell(String message)
	{
		// A null listener or a null message is dropped silently rather than passed on.
		if (listener != null && message != null)
		{
			listener.accept(message);
		}
	}

	public synchronized void addLogRecord(LogRecord record)
	{
		records.add(record);
	}

	/**
	 * The copy is taken under the lock, so records added later never show up in the caller's list.
	 */
	public synchronized List<LogRecord> getLogRecords()
	{
		return new ArrayList<LogRecord>(records);
	}

	/**
	 * Only the latest status is kept, and it is not passed to the listener.
	 */
	public void logStatus(String message)
	{
		status = message;
	}

	public String getStatus()
	{
		return status;
	}

	public void logMessage(LogMessage message)
	{
		tell(message.toString());
	}

	public void logUserMessage(LogMessage message)
	{
		tell(message.toString());
	}

	public void logDetail(String message)
	{
		tell(message);
	}

	/**
	 * The listener is called while the lock is held, so a slow listener delays every other
	 * synchronized logger of this run.
	 */
	public synchronized void logWarning(String message)
	{
		warnings.add(message);
		tell(message);
	}

	/**
	 * User warnings and plain warnings share one list, as errors do below.
	 */
	public void logUserWarning(String message)
	{
		logWarning(message);
	}

	public synchronized void logError(String message)
	{
		errors.add(message);
		tell(message);
	}

	public void logUserError(String message)
	{
		logError(message);
	}

	public synchronized List<String> getErrors()
	{
		return new ArrayList<String>(errors);
	}

	public synchronized List<String> getWarnings()
	{
		return new ArrayList<String>(warnings);
	}
}
