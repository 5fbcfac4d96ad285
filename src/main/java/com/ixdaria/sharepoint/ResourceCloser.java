package com.ixdaria.sharepoint;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.List;

/**
 * Closes, at the end of a backup command, what the command was handed open (connections,
 * sessions); a failure to close one does not stop the others.
 */
public class ResourceCloser
{
	private final List<Closeable> resources = new ArrayList<Closeable>();

	public synchronized void add(Closeable resource)
	{
		resources.add(resource);
	}

	public synchronized void close()
	{
		// Resources close in the order they were added; an exception from one is swallowed so that
		// the rest still close.
		for (Closeable c : resources)
		{
			try
			{
				c.close();
			}
			catch (Exception e)
			{
			}
		}
		// Clearing the list makes a second close do nothing, so each resource is closed only once.
		resources.clear();
	}
}
