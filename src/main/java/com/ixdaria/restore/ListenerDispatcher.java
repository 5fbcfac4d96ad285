/*
 * Notifies every registered SegmentListener of an add or remove, wrapping the source object in a
 * ListenerEvent from this dispatcher. Listeners run on the calling thread while the inherited lock
 * is held.
 */
package com.ixdaria.restore;

import java.util.Iterator;

public class ListenerDispatcher extends Dispatcher
{
	public void dispatchAdd(Object src) 
	{
		ListenerEvent event = new ListenerEvent(this, src);

		lock.lock();
		try {
			for (Iterator iter = listeners.iterator(); iter.hasNext(); ) {
				((SegmentListener)iter.next()).onAdd(event);
			}
		}
		finally {
			lock.unlock();
		}
	}

	public void dispatchRemove(Object src)
	{
		ListenerEvent event = new ListenerEvent(this, src);

		lock.lock();
		try {
			for (Iterator iter = listeners.iterator(); iter.hasNext(); ) {
				((SegmentListener)iter.next()).onRemove(event);
			}
		}
		finally {
			lock.unlock();
		}
	}
}
