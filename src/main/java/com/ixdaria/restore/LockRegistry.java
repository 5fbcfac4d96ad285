package com.ixdaria.restore;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The lock files an owner holds (status files that tell other processes a file is in use); release
 * deletes them.
 */
public class LockRegistry
{
	private final Map<Object, List<StatusFileHandle>> held = new HashMap<Object, List<StatusFileHandle>>();

	public synchronized void hold(Object owner, StatusFileHandle lock)
	{
		List<StatusFileHandle> locks = held.computeIfAbsent(owner, k -> new ArrayList<StatusFileHandle>());
		// A lock held twice by one owner is listed once, so it is deleted only once.
		if (!locks.contains(lock))
		{
			locks.add(lock);
		}
	}

	public synchronized void release(Object owner)
	{
		// Taken out of the map before any deletion, so a later release does not retry a failed
		// delete.
		List<StatusFileHandle> locks = held.remove(owner);
		if (locks == null)
		{
			// An owner that holds nothing, or has been released already, has nothing to delete.
			return;
		}
		for (StatusFileHandle lock : locks)
		{
			try
			{
				lock.delete();
			}
			catch (IOException e)
			{
				// A lock that cannot be deleted is only logged, and the rest are still deleted.
				System.out.println("[LockRegistry.release] " + e.getMessage());
			}
		}
	}
}
