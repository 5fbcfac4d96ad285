package com.ixdaria.restore;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The public folders a job backs up, by top folder name, each with the time its items are taken
 * from (0: all).
 */
public class FolderSelector
{
	/**
	 * Folders stay in the order they were added. Adding a name again replaces its time but keeps
	 * its place.
	 */
	private final Map<String, Long> folders = new LinkedHashMap<String, Long>();

	public void addFolder(String name, long since)
	{
		folders.put(name, since);
	}

	public Map<String, Long> getFolders()
	{
		// This is the live map, so changes made through it change the selection.
		return folders;
	}
}
