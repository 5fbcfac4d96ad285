package com.ixdaria.restore;

import java.util.List;

/**
 * A page of index records found by a search, and the record id the next page starts after.
 */
public class FileQueryResult
{
	private final List<BackupFile> files;

	/**
	 * Hand this back to start the next page after it.
	 */
	private final long lastId;

	public FileQueryResult(List<BackupFile> files, long lastId)
	{
		this.files = files;
		this.lastId = lastId;
	}

	public List<BackupFile> getFiles()
	{
		return files;
	}

	public long getLastId()
	{
		return lastId;
	}
}
