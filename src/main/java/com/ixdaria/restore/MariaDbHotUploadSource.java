package com.ixdaria.restore;

import com.ixdaria.cloudbacko.core.profile.BackupSet;

import java.io.File;

/**
 * The dump files of a MariaDB backup, in its spool folder: the files the database manager wrote.
 */
public class MariaDbHotUploadSource extends MySqlHotUploadSource
{
	public MariaDbHotUploadSource(BackupSet backupSet, BackupLogger logger, File workingDir, long backupTime, boolean mailboxBackupEnabled,
			File spoolDir, MariaDbManager dbManager)
	{
		// All behaviour comes from MySqlHotUploadSource: the files are the ones the
		// MariaDbManager's dump wrote.
		super(backupSet, logger, workingDir, backupTime, mailboxBackupEnabled, spoolDir, dbManager);
	}
}
