package com.ixdaria.backup;

import java.util.ArrayList;
import java.util.EventListener;
import java.util.List;

/**
 * Holds the listeners of an event source. Subclasses deliver events while holding lock to a copy
 * of the list, so a listener may add or remove listeners (e.g. the delta builder's interrupt
 * listener handed over with the start event) while an event is delivered.
 */
public class EventSource implements DeltaEventSource
{
	protected final Object lock = new Object();

	private final List listeners = new ArrayList();

	/**
	 * The listener type here is the imported java.util.EventListener, not this package's
	 * EventListener.
	 */
	public void addListener(EventListener listener)
	{
		synchronized (lock)
		{
			listeners.add(listener);
		}
	}

	public void removeListener(EventListener listener)
	{
		synchronized (lock)
		{
			listeners.remove(listener);
		}
	}

	protected List getListeners()
	{
		synchronized (lock)
		{
			// Returns a copy, so delivery can walk it while listeners change the real list.
			return new ArrayList(listeners);
		}
	}
}
