package com.ixdaria.afc.util;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Watches the machine's resources (memory) for the listeners added to it.
 */
public class ResourceMonitor
{
	/**
	 * Copy-on-write, so listeners can be added or removed while others iterate over the list.
	 */
	private final List<ResourceListener> listeners = new CopyOnWriteArrayList<ResourceListener>();

	public void addListener(ResourceListener l)
	{
		if (!listeners.contains(l))
			listeners.add(l);
	}

	public void removeListener(ResourceListener l)
	{
		listeners.remove(l);
	}
}
