package com.ixdaria.ani.util;

import java.util.EventListener;

/**
 * An object that sends events to the listeners registered with it.
 */
public interface UtilEvent
{
	/**
	 * Delivers the event to the listeners that were added and not removed.
	 */
	public void fireEvent(Object event);

	public void addListener(EventListener listener);

	public void removeListener(EventListener listener);
}
