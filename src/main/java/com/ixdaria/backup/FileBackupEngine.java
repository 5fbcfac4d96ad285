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

	void commit(BackupRunInfo run) throws Exception;
}
