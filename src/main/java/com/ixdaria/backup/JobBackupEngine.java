package com.ixdaria.backup;

import java.io.File;

/**
 * Where a backup job stores its files, and how it ends.
 */
public abstract class JobBackupEngine
{
	/** "F" full, "D" differential, "I" incremental. */
	public abstract void setBackupType(String backupType);

	public abstract void backupFile(String path, File file) throws Exception;

	/** Ends the job: with completed, its stored files become the job's backup. */
	public abstract void commit(boolean completed) throws Exception;
}
