package com.ixdaria.restore;

import java.util.EventListener;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The events of one restore, sent to every restore event listener added.
 */
public class RestoreEvent
{
	private final List<RestoreEventListener> listeners = new CopyOnWriteArrayList<RestoreEventListener>();

	public void addListener(EventListener l)
	{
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

	public void debug(String message)
	{
		logMessage(message);
	}

	/**
	 * A status line: the key (a message) and the value it is about; the percentage (-1: none) is not used here.
	 */
	public void status(String key, String value, int percent)
	{
		logMessage(value == null ? key : key + " " + value);
	}
}
