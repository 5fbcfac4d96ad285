package com.ixdaria.backup;

import java.util.ArrayList;
import java.util.List;

/**
 * What a job did, entry by entry: the path of each entry it took in and whether it was done.
 */
public class ActivityLog
{
	private final List<String> done = new ArrayList<String>();
	private final List<String> failed = new ArrayList<String>();

	/**
	 * Synchronized so that jobs recording from several threads do not lose entries.
	 */
	public synchronized void record(VmBackupFile entry, boolean ok)
	{
		(ok ? done : failed).add(entry.getPath());
	}

	/**
	 * A copy, so callers can iterate while the job keeps recording.
	 */
	public synchronized List<String> getDone()
	{
		return new ArrayList<String>(done);
	}

	public synchronized List<String> getFailed()
	{
		return new ArrayList<String>(failed);
	}
}
