/*
 * Keeps a list of driver event listeners, each added once, and passes every message fired to the
 * listeners registered at that moment; register and unregister just call addListener and
 * removeListener.
 */
package com.ixdaria.backup;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the change block tracking driver's messages to the listeners registered at the time.
 */
public class DriverEventRegistry
{
	private final List listeners = new ArrayList();

	public synchronized void addListener(DriverEventListener listener)
	{
		if (!listeners.contains(listener))
		{
			listeners.add(listener);
		}
	}

	public synchronized void removeListener(DriverEventListener listener)
	{
		listeners.remove(listener);
	}

	public void register(DriverEventListener listener)
	{
		addListener(listener);
	}

	public void unregister(DriverEventListener listener)
	{
		removeListener(listener);
	}

	public void fire(String message)
	{
		Object[] targets;
		synchronized (this)
		{
			// The copy is taken under the lock, but listeners are called outside it, so a listener
			// may register or unregister others without changing this delivery.
			targets = listeners.toArray();
		}
		for (int i = 0; i < targets.length; i++)
		{
			((DriverEventListener) targets[i]).onDriverEvent(message);
		}
	}
}
