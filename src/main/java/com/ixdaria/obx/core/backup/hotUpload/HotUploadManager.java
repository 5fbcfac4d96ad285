package com.ixdaria.obx.core.backup.hotUpload;

import java.util.HashSet;
import java.util.Set;

/**
 * The paths that the job's hot upload (items sent while they change) holds: a path under one of
 * them is left to the hot upload ('F'), any other may be taken by the job ('T'). A deletion is
 * taken ('T') only once the hot upload has confirmed the item gone.
 */
public class HotUploadManager
{
	private final Set<String> held = new HashSet<String>();
	private final Set<String> deleted = new HashSet<String>();

	public synchronized void hold(String path)
	{
		held.add(path);
	}

	public synchronized void release(String path)
	{
		held.remove(path);
	}

	public synchronized void confirmDeleted(String path)
	{
		deleted.add(path);
	}

	public synchronized char checkPath(String path)
	{
		for (String h : held)
		{
			// A held folder covers the path itself and what lies under it: held "a/b" covers
			// "a/b/c" but not "a/bc".
			if (path.equals(h) || path.startsWith(h.endsWith("/") ? h : h + "/"))
				return 'F';
		}
		return 'T';
	}

	/** 'T' when the item is confirmed gone and not held; with remove the confirmation is used up. */
	public synchronized char checkDeleted(String path, boolean remove)
	{
		// A held path is never reported deleted, even once confirmed.
		if (checkPath(path) != 'T' || !deleted.contains(path))
			return 'F';
		// Without remove the confirmation stays for later checks.
		if (remove)
			deleted.remove(path);
		return 'T';
	}
}
