package com.ixdaria.restore;

import com.ixdaria.obx.core.backup.file.StreamListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The unit of work of an index file being rebuilt from its deltas: what it does is told to its
 * listeners.
 */
public class StreamUnit
{
	/**
	 * Copy-on-write, so listeners may be added or removed while log runs.
	 */
	private final List<StreamListener> listeners = new CopyOnWriteArrayList<StreamListener>();

	public void addListener(StreamListener listener)
	{
		listeners.add(listener);
	}

	public void removeListener(StreamListener listener)
	{
		listeners.remove(listener);
	}

	public void log(String message)
	{
		for (StreamListener listener : listeners)
		{
			listener.log(message);
		}
	}
}
