package com.ixdaria.backup;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The event log of a backup-set index: its messages and events go to each listener added (an
 * event as a notice whose data is the event).
 */
public class BackupLogger implements StatusLog
{
	/**
	 * A copy-on-write list, so listeners can be added while an event is delivered. Each loop sees
	 * the listeners as they were when it began.
	 */
	private final List<EventListener> listeners = new CopyOnWriteArrayList<EventListener>();

	public void addListener(EventListener listener)
	{
		listeners.add(listener);
	}

	public void fire(Object event)
	{
		// Any object is wrapped as the event's data and delivered as a notice, not at a log level.
		LogEvent e = new LogEvent(event);
		for (EventListener l : listeners)
		{
			l.onNotice(e);
		}
	}

	public void trace(String msg)
	{
		LogEvent e = new LogEvent(msg);
		for (EventListener l : listeners)
		{
			l.onTrace(e);
		}
	}

	public void info(String msg)
	{
		LogEvent e = new LogEvent(msg);
		for (EventListener l : listeners)
		{
			l.onInfo(e);
		}
	}

	public void warn(String msg)
	{
		LogEvent e = new LogEvent(msg);
		for (EventListener l : listeners)
		{
			l.onWarn(e);
		}
	}

	public void error(String msg)
	{
		LogEvent e = new LogEvent(msg);
		for (EventListener l : listeners)
		{
			l.onError(e);
		}
	}
}
