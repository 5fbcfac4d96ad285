package com.ixdaria.outlook;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The paths a job changed in its token store (by path id), saved by the store when the job ends.
 */
public class ChangeSet
{
	/**
	 * Keyed by path id. Adding a path again replaces the stored path but keeps its first position.
	 */
	private final Map<String, CloudPath> changed = new LinkedHashMap<String, CloudPath>();

	public synchronized void add(CloudPath path)
	{
		changed.put(path.getPathId(), path);
	}

	public synchronized boolean isEmpty()
	{
		return changed.isEmpty();
	}

	public synchronized List<CloudPath> getPaths()
	{
		// A copy, so the caller can iterate while other threads keep adding.
		return new ArrayList<CloudPath>(changed.values());
	}

	public synchronized void clear()
	{
		changed.clear();
	}
}
