package com.ixdaria.restore;

import java.util.List;

/**
 * A file record of the index with all versions of its path and type, newest first.
 */
public class FileDetail
{
	private final BackupFile file;

	private final List<BackupFile> versions;

	public FileDetail(BackupFile file, List<BackupFile> versions)
	{
		this.file = file;
		// Kept as given, not copied here; the newest-first order is the caller's to supply.
		this.versions = versions;
	}

	public BackupFile getFile()
	{
		return file;
	}

	public List<BackupFile> getVersions()
	{
		return versions;
	}
}
