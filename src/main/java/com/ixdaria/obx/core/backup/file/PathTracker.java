package com.ixdaria.obx.core.backup.file;

import com.ixdaria.outlook.CloudPath;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The paths a job follows (by path id), and whether each is still pending.
 */
public class PathTracker
{
	private final Map<String, Boolean> tracked = new LinkedHashMap<String, Boolean>();

	public synchronized void track(CloudPath path, boolean pending)
	{
		// Tracking a path again replaces its flag but keeps its first place in order.
		tracked.put(path.getPathId(), pending);
	}

	public synchronized boolean isPending(String pathId)
	{
		// An id never tracked counts as not pending, the same as one tracked false.
		return Boolean.TRUE.equals(tracked.get(pathId));
	}
}
