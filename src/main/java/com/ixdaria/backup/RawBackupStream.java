package com.ixdaria.backup;

import java.util.Iterator;

/**
 * The backup entries of one path as the index lists them, not yet read for the set's type.
 */
public class RawBackupStream implements BackupStream
{
	private final Iterator files;

	private final String path;

	/**
	 * index and reference are not kept; only the iterator and the path are used.
	 */
	public RawBackupStream(VmDiskRule index, Iterator files, String path, String reference)
	{
		this.files = files;
		this.path = path;
	}

	public boolean hasNext()
	{
		return files.hasNext();
	}

	/**
	 * Entries are passed on exactly as the iterator gives them.
	 */
	public Object next()
	{
		return files.next();
	}

	public String getPath()
	{
		return path;
	}
}
