package com.ixdaria.backup;

/**
 * Where a file backup job's requests go: the engine that stores the files of a run in the
 * destination and its index. A run ends with commit.
 */
public interface FileBackupEngine
{
	void backupFile(BackupRunInfo run, BackupFile file) throws Exception;

	void removeFile(BackupRunInfo run, BackupFile file) throws Exception;

	void renameFile(BackupRunInfo run, BackupFile file) throws Exception;

	/**
	 * Ends the run. getWarnings reports what this call met.
	 */
	void commit(BackupRunInfo run) throws Exception;

	/** Whether the last backupFile sent the file to be stored (an unchanged file keeps its earlier version). */
	default boolean isLastStored()
	{
		// An engine that does not tell counts every file as stored.
		return true;
	}

	/** The warnings of the run the last commit ended (a file gone before its data was read). */
	default java.util.List getWarnings()
	{
		// The default list is the shared empty list; it cannot be added to.
		return java.util.Collections.EMPTY_LIST;
	}
}
