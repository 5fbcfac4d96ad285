package com.ixdaria.restore;

import com.ixdaria.cloudbacko.core.profile.BackupSet;
import com.ixdaria.obx.core.backup.hotUpload.HotUploadSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The dump files of a MySQL backup, in its spool folder: the files the database manager wrote.
 */
public class MySqlHotUploadSource extends HotUploadSource
{
	protected final MySqlManager dbManager;

	public MySqlHotUploadSource(BackupSet backupSet, BackupLogger logger, File workingDir, long backupTime, boolean mailboxBackupEnabled,
			File spoolDir, MySqlManager dbManager)
	{
		super(spoolDir);
		this.dbManager = dbManager;
	}

	@Override
	public List getFiles()
	{
		// Copied, so a later dump cannot change a list already handed out. Empty before dump()
		// runs.
		return new ArrayList(dbManager.getDumpFiles());
	}
}
