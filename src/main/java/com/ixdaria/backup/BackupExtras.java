package com.ixdaria.backup;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Backup options with the changes the change list did not name (paths found changed while the
 * job ran), which the job takes in as well.
 */
public class BackupExtras extends BackupOptions
{
	private final Set<String> unknownChanges = new LinkedHashSet<String>();

	public synchronized void addChange(String path)
	{
		unknownChanges.add(path);
	}

	public synchronized boolean isChanged(String path)
	{
		return unknownChanges.contains(path);
	}

	public synchronized Set<String> getChanges()
	{
		return new LinkedHashSet<String>(unknownChanges);
	}
}
