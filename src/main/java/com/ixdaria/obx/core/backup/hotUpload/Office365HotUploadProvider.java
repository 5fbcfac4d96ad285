package com.ixdaria.obx.core.backup.hotUpload;

import com.ixdaria.obx.cxp.cloud.BackupSet;
import com.ixdaria.restore.BackupLogger;
import com.ixdaria.restore.CloudConnector;
import com.ixdaria.restore.HotUploadHandler;
import com.ixdaria.restore.Office365Users;

/**
 * The hot upload source of a Microsoft 365 backup: the set's users (their mailboxes and drives)
 * read through the source's user handler, with or without the set's shortcuts.
 */
public class Office365HotUploadProvider extends HotUploadProvider
{
	private final Office365Users source;
	private final BackupSet backupSet;
	private final boolean includeShortcuts;

	public Office365HotUploadProvider(CloudConnector connector, Office365Users source, BackupSet backupSet, BackupLogger logger, String tempDir,
		boolean localOnly, HotUploadHandler handler, boolean includeShortcuts)
	{
		this.source = source;
		this.backupSet = backupSet;
		this.includeShortcuts = includeShortcuts;
	}

	@Override
	public Object getSourceHandler()
	{
		// Not cached: each call asks the source for its user handler.
		return source.getUserHandler();
	}

	public BackupSet getBackupSet()
	{
		return backupSet;
	}

	/**
	 * Whether the set's shortcuts go with the upload.
	 */
	public boolean isIncludeShortcuts()
	{
		return includeShortcuts;
	}
}
