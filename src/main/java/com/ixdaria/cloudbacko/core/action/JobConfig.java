package com.ixdaria.cloudbacko.core.action;

import java.util.HashMap;

/**
 * The settings of one backup job: whether it archives, whether it uploads deltas, and the last
 * successful job of each item (by item id).
 */
public class JobConfig
{
	private final boolean archive;
	private final boolean deltaEnabled;
	/**
	 * The map starts empty and is filled by callers.
	 */
	private final HashMap lastJobInfoMap = new HashMap();

	public JobConfig(boolean archive, boolean deltaEnabled)
	{
		this.archive = archive;
		this.deltaEnabled = deltaEnabled;
	}

	public boolean isArchive()
	{
		return archive;
	}

	public boolean isDeltaEnabled()
	{
		return deltaEnabled;
	}

	public HashMap getLastJobInfoMap()
	{
		// This returns the live map; changes to it are the config's.
		return lastJobInfoMap;
	}
}
