package com.ixdaria.backup;

import java.io.File;

/**
 * The main index of a backup set in database mode, with the sub-index files ("KEY.db") beside it
 * that a job may leave to be merged in.
 */
public class SubIndexDatabase extends IndexDatabase
{
	public SubIndexDatabase(File file) throws StorageException
	{
		super(file);
	}

	public SubIndex getSubIndex(String key, boolean create) throws StorageException
	{
		// The key names the file: key "a" gives "a.db" in the main index's folder.
		return new SubIndex(new File(file.getParentFile(), key + ".db"));
	}

	public boolean isDirty(boolean waitInProgress)
	{
		return hasChanges();
	}

	/**
	 * The entry of the set that already holds this version (same path, type and job), or null.
	 */
	public BackupFileEntry findRootLink(String inJob, BackupFileEntry bf) throws StorageException
	{
		for (BackupFileEntry e : find(inJob, bf.getPath()))
		{
			// The stored file type is turned into a string to match the new entry's type.
			// existAfter must be equal too.
			if (String.valueOf(e.getFileType()).equals(bf.getFileType()) && e.getExistAfter().equals(bf.getExistAfter()))
			{
				return e;
			}
		}
		return null;
	}

	public IndexDatabase getWriter()
	{
		// The main index writes its own changes; there is no separate writer.
		return this;
	}
}
