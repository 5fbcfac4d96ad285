package com.ixdaria.backup;

import java.io.File;

/**
 * A sub-index file ("KEY.db") beside the main index: entries of part of the backup set, merged
 * into the main index by loadIndexFiles.
 */
public class SubIndex extends IndexDatabase
{
	public SubIndex(File file) throws StorageException
	{
		super(file);
	}

	/**
	 * Closes the file; with save, its writes are committed first.
	 */
	public void close(boolean save) throws StorageException
	{
		// With save, the writes are flushed before the file is closed.
		if (save)
		{
			flush();
		}
		close();
	}

	public String getLocation()
	{
		// Null while the file does not exist on disk.
		return file.exists() ? file.getAbsolutePath() : null;
	}

	public BlockDatabase openDatabase() throws StorageException
	{
		// The block database is built from all() of this sub-index.
		return new BlockDatabase(all());
	}
}
