package com.ixdaria.cloud;

import java.util.HashSet;
import java.util.Set;

/**
 * A lock of one kind ("backup") on one key (a VM) held by a backup run of this process, so that
 * two runs do not prepare the same VM at once.
 */
public class BackupLock
{
	/**
	 * Static, so locks are shared by every run in this process.
	 */
	private static final Set<String> held = new HashSet<String>();

	private final String key;

	private BackupLock(String key)
	{
		this.key = key;
	}

	/** The lock, or null when another run holds it. */
	public static BackupLock acquire(AppContext context, String kind, BackupProgressLog progress, String key)
	{
		synchronized (held)
		{
			// Kind and key make one string, e.g. "backup" and "vm1" hold "backup:vm1"; a second
			// acquire gets null until release.
			return held.add(kind + ":" + key) ? new BackupLock(kind + ":" + key) : null;
		}
	}

	public static void release(BackupLock lock)
	{
		synchronized (held)
		{
			held.remove(lock.key);
		}
	}
}
