package com.ixdaria.afc.vssdatabase;

import java.util.EventListener;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The listeners registered on a database manager; safe to walk while listeners are added or
 * removed.
 */
public class ListenerList implements Iterable<EventListener>
{
	private final CopyOnWriteArrayList<EventListener> listeners = new CopyOnWriteArrayList<>();

	public void add(EventListener listener)
	{
		// A listener already in the list is not added a second time.
		listeners.addIfAbsent(listener);
	}

	public void remove(EventListener listener)
	{
		listeners.remove(listener);
	}

	@Override
	public Iterator<EventListener> iterator()
	{
		// Walks a snapshot: changes after this call are not seen, and the iterator does not
		// support remove.
		return listeners.iterator();
	}
}
