/*
 * Keeps the listeners of one source, each at most once; add, remove and dispose change the shared
 * list only while holding listenerLock, and each unlocks in finally, so a call that throws never
 * leaves the lock held.
 */
package com.ixdaria.restore;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The listeners registered for one source; subclasses deliver to them under listenerLock.
 */
public class ListenerRegistry
{
	protected final ReentrantLock listenerLock = new ReentrantLock();

	protected final List listeners = new ArrayList();

	public void addListener(Listener l)
	{
		listenerLock.lock();

		try
		{
			// contains goes by equals, so adding a listener already present changes nothing, and
			// one removeListener call then drops it.
			if (!listeners.contains(l))
			{
				listeners.add(l);
			}
		}
		finally
		{
			listenerLock.unlock();
		}
	}

	/**
	 * Drops every listener.
	 */
	public void dispose()
	{
		listenerLock.lock();

		try
		{
			listeners.clear();
		}
		finally
		{
			listenerLock.unlock();
		}
	}

	public void removeListener(Listener l)
	{
		listenerLock.lock();

		try
		{
			listeners.remove(l);
		}
		finally
		{
			listenerLock.unlock();
		}
	}
}
