/*
 * Stores the FileAttribute entries of one listing in a Table keyed by a FolderKey of each entry's
 * name, and turns the table's BlockFileException into ListCacheException. The cache is filled
 * through add, read back through size and iterator, and close releases the table.
 */
package com.ixdaria.cloud;

import java.io.File;
import java.util.Iterator;
import java.util.zip.CRC32;

/**
 * The entries of a directory listing, kept in a temporary table file in the cache folder.
 */
class ListCache implements Iterable
{
	private final String rootPath;
	private final CloudManager cloudManager;
	private final Table table;

	ListCache(String rootPath, File cacheDir, CloudManager cloudManager) throws ListCacheException
	{
		this.rootPath = rootPath;
		this.cloudManager = cloudManager;
		// The table name joins a CRC32 of the root path with this instance's identity hash. Two
		// caches of the same root therefore open separate tables.
		CRC32 crc = new CRC32();
		crc.update(rootPath.getBytes());
		try
		{
			this.table = Table.open(cacheDir, "listcache-" + crc.getValue() + "-" + hashCode(), FolderKey.class, FileAttribute.class, false, true, 5000, 500);
		}
		catch (BlockFileException e)
		{
			throw new ListCacheException("[ListCache] Failed to open the list cache of " + rootPath + " in " + cacheDir, e);
		}
	}

	public void add(FileAttribute entry) throws ListCacheException
	{
		try
		{
			table.put(new FolderKey(entry.getName()), entry);
		}
		catch (BlockFileException e)
		{
			throw new ListCacheException("[ListCache.add] Failed to add " + entry.getName() + " to the list cache of " + rootPath, e);
		}
	}

	public int size()
	{
		return table.size();
	}

	/**
	 * The entries, by name.
	 */
	public Iterator iterator()
	{
		return table.iterator();
	}

	public void close()
	{
		table.close();
	}
}
