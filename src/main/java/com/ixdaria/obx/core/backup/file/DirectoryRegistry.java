package com.ixdaria.obx.core.backup.file;

import java.util.HashSet;
import java.util.Set;

/**
 * The folders a job has already handled, by parent path and name.
 */
public class DirectoryRegistry
{
	private final Set<String> processed = new HashSet<String>();

	public synchronized void markProcessed(String parentPath, String name)
	{
		processed.add(key(parentPath, name));
	}

	/** Whether the folder was handled; with remove its mark is used up. */
	public synchronized boolean isProcessed(String parentPath, String name, boolean remove)
	{
		String k = key(parentPath, name);
		// remove returns whether the mark existed, so of two callers only one sees true.
		return remove ? processed.remove(k) : processed.contains(k);
	}

	private static String key(String parentPath, String name)
	{
		// A null parent keys like an empty one: (null, "a") and ("", "a") both give "/a".
		return (parentPath == null ? "" : parentPath) + "/" + name;
	}
}
