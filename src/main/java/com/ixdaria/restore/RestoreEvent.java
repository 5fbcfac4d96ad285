package com.ixdaria.restore;

import java.util.EventListener;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The events of one restore, sent to every restore event listener added.
 */
public class RestoreEvent
{
	/**
	 * Copy-on-write, so listeners can be added or removed while an event is being sent.
	 */
	private final List<RestoreEventListener> listeners = new CopyOnWriteArrayList<RestoreEventListener>();

	public void addListener(EventListener l)
	{
		// Any other EventListener is ignored without error.
		if (l instanceof RestoreEventListener)
			listeners.add((RestoreEventListener) l);
	}

	public void fireProgress(Integer progress)
	{
		for (RestoreEventListener l : listeners)
			l.onProgress(progress);
	}

	public void fireTime(ElapsedInfo elapsed)
	{
		for (RestoreEventListener l : listeners)
			l.onTime(elapsed);
	}

	public void fireRestoredSize(Long size)
	{
		for (RestoreEventListener l : listeners)
			l.onRestoredSize(size);
	}

	public void fireRate(RateInfo rate)
	{
		for (RestoreEventListener l : listeners)
			l.onRate(rate);
	}

	public void fireError(String message)
	{
		for (RestoreEventListener l : listeners)
			l.onError(message);
	}

	public void logMessage(String message)
	{
		for (RestoreEventListener l : listeners)
			l.onMessage(message);
	}

	public void logInfo(String message)
	{
		logMessage(message);
	}

	/**
	 * A message with the stack of the exception behind it; the level is not used here.
	 */
	public void logText(String message, String exceptionStack, int level)
	{
		// The stack follows the message on its own line.
		logMessage(exceptionStack == null ? message : message + "\n" + exceptionStack);
	}

	public void setProgress(String id, String path, int progress)
	{
		for (RestoreEventListener l : listeners)
			l.onItemProgress(id, path, progress);
	}

	/**
	 * An entry of the file log, shown as a message.
	 */
	public void logEntry(com.ixdaria.event.LogMessage entry)
	{
		logMessage(String.valueOf(entry.getText()));
	}

	public void logError(String message)
	{
		fireError(message);
	}

	public void exception(String message)
	{
		fireError(message);
	}

	public void error(String message)
	{
		fireError(message);
	}

	public void warn(String message)
	{
		logMessage(message);
	}

	/** A warning with its details (e.g. where to mend a setting). */
	public void warnDetail(CharSequence detail)
	{
		warn(detail.toString());
	}

	public void debug(String message)
	{
		logMessage(message);
	}

	/**
	 * A status line: the key (a message) and the value it is about; the percentage (-1: none) is not used here.
	 */
	public void status(String key, String value, int percent)
	{
		// A null value sends the key alone.
		logMessage(value == null ? key : key + " " + value);
	}

	/**
	 * Volatile, so a reader on another thread sees the latest text.
	 */
	private volatile String statusText = "", progressText = "", currentFile = "";

	public void removeListener(EventListener l)
	{
		// A listener never added leaves the list as it is.
		listeners.remove(l);
	}

	/**
	 * The restore's status: the text (and its detail) as a message, and its percentage when it
	 * has one (-1: none).
	 */
	public void updateStatus(String text, String detail, int percent)
	{
		// Unlike setStatusText, this also logs the text and may send progress.
		statusText = text;
		logMessage(detail == null || detail.length() == 0 ? text : text + " " + detail);
		// A negative percent only sets and logs the text; no progress is sent.
		if (percent >= 0)
			fireProgress(Integer.valueOf(percent));
	}

	public void info(String message)
	{
		logMessage(message);
	}

	/**
	 * A line of the restore's report (its status, its sources).
	 */
	public void report(String message)
	{
		logMessage(message);
	}

	/**
	 * The restore could not start: another one of the set is running.
	 */
	public void notifyRunning(String message)
	{
		fireError(message);
	}

	public void setProgress(long progress)
	{
		// Narrowed to int; a value beyond the int range wraps.
		fireProgress(Integer.valueOf((int) progress));
	}

	public void setStatusText(String text)
	{
		statusText = text;
	}

	public String getStatusText()
	{
		return statusText;
	}

	public void setProgressText(String text)
	{
		progressText = text;
	}

	public String getProgressText()
	{
		return progressText;
	}

	/**
	 * The file being restored now ("": none).
	 */
	public void setCurrentFile(String path)
	{
		currentFile = path;
	}

	public String getCurrentFile()
	{
		return currentFile;
	}

	/**
	 * A line of the restore's log (infoMessage, warnMessage: a message; errorMessage: an error;
	 * reportMessage: a line of its report).
	 */
	public void infoMessage(com.ixdaria.event.LogMessage entry)
	{
		logEntry(entry);
	}

	public void warnMessage(com.ixdaria.event.LogMessage entry)
	{
		logEntry(entry);
	}

	public void errorMessage(com.ixdaria.event.LogMessage entry)
	{
		fireError(String.valueOf(entry.getText()));
	}

	public void reportMessage(com.ixdaria.event.LogMessage entry)
	{
		logEntry(entry);
	}
}
