package com.ixdaria.restore;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The open backup set a restore reads from: its index and destinations, shared by the restore
 * tasks, the request lists and the download listener. It also keeps the restore's named id sets
 * ("tmpStore": the blocks and files a task has taken), so two tasks never restore the same one.
 * Further members are added with the callers that are brought into the build.
 */
public class BackupSetInfo
{
	private final Map<String, Set<Long>> reserved = new ConcurrentHashMap<String, Set<Long>>();

	/**
	 * Marks id as taken in the named set.
	 */
	public void reserve(String dir, long id)
	{
		reserved.computeIfAbsent(dir, k -> ConcurrentHashMap.newKeySet()).add(id);
	}

	public boolean isReserved(String dir, long id)
	{
		Set<Long> ids = reserved.get(dir);
		return ids != null && ids.contains(id);
	}

	/**
	 * Drops the named set with every id in it.
	 */
	public void removeDir(String dir)
	{
		reserved.remove(dir);
	}
}
