package com.ixdaria.backup;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The event source of an index store and of the change-tracking code: the lines it logs go to
 * every listener added.
 */
public class VmDiskRule
{
	/**
	 * A copy-on-write list lets a listener be added while a message is being delivered: each loop
	 * walks a snapshot of the listeners.
	 */
	private final List<EventListener> listeners = new CopyOnWriteArrayList<>();

	public void addListener(EventListener listener)
	{
		listeners.add(listener);
	}

	public void logMessage(String msg)
	{
		// Every listener receives the same event object.
		LogEvent e = new LogEvent(msg);
		for (EventListener l : listeners)
		{
			l.onInfo(e);
		}
	}

	public void logDebug(String msg)
	{
		LogEvent e = new LogEvent(msg);
		for (EventListener l : listeners)
		{
			l.onDebug(e);
		}
	}
}
