package com.ixdaria.obx.core.backup.file;

import com.ixdaria.outlook.CloudPath;
import com.ixdaria.outlook.Settings;
import com.ixdaria.outlook.TokenStore;

/**
 * Read-only: keeps each item at and under its path in the token store without backing up content.
 */
public class ListBackupTask extends AbstractBackupTask
{
	public ListBackupTask(FileBackupJob job, CloudPath path, TokenStore store, Settings settings)
	{
		super(job, path, store, settings, null);
	}

	@Override
	protected void backupItem(CloudPath item)
	{
		// Only the token is recorded; no content is read, so nothing is stored.
		tokenStore.update(item);
	}
}
