/*
 * Maps the four levels to numbers 0 to 3: log and info give 0, warn and reportWarning give 1,
 * error, reportError and reportFailure give 2, and debug gives 3. Listeners are copied under the
 * lock and called outside it.
 */
package com.ixdaria.afc.vssdatabase;

import com.ixdaria.event.EventSource;
import com.ixdaria.event.JobEvent;

import java.util.ArrayList;
import java.util.EventListener;
import java.util.Iterator;
import java.util.List;

/**
 * Hands the messages of a shadow-copy backup to every registered listener, each at its level
 * (info, warning, error, debug); listeners that are not {@link VssEventAdapter}s get nothing.
 */
public class EventNotifier extends ProgressInfo implements VssSession, EventSource
{
	/**
	 * Raw list; addListener keeps out null and duplicates by equals.
	 */
	private final List listeners = new ArrayList();

	public synchronized void addListener(EventListener listener)
	{
		if (listener != null && !listeners.contains(listener))
		{
			listeners.add(listener);
		}
	}

	public synchronized void removeListener(EventListener listener)
	{
		listeners.remove(listener);
	}

	/** A plain progress message: an info. */
	public void log(String message)
	{
		info(message);
	}

	public void info(String message)
	{
		fire(0, message);
	}

	public void warn(String message)
	{
		fire(1, message);
	}

	public void error(String message)
	{
		fire(2, message);
	}

	public void debug(String message)
	{
		fire(3, message);
	}

	public void reportError(String message)
	{
		error(message);
	}

	public void reportWarning(String message)
	{
		warn(message);
	}

	public void reportFailure(String message)
	{
		error(message);
	}

	private void fire(int level, String message)
	{
		// One event object is built per message and shared by every listener.
		JobEvent event = new JobEvent(this, message);
		Object[] targets;
		synchronized (this)
		{
			// Copying under the lock lets listeners be added or removed during delivery, and
			// callbacks run without holding this monitor.
			targets = listeners.toArray();
		}
		for (int i = 0; i < targets.length; i++)
		{
			if (!(targets[i] instanceof VssEventAdapter))
			{
				continue;
			}
			VssEventAdapter l = (VssEventAdapter) targets[i];
			switch (level)
			{
				case 0: l.onInfo(event); break;
				case 1: l.onWarning(event); break;
				case 2: l.onError(event); break;
				// Every level other than 0, 1 and 2 goes to onDebug.
				default: l.onDebug(event);
			}
		}
	}
}
