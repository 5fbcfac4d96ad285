package com.ixdaria.obx.core.backup.file;

import com.ixdaria.outlook.CloudPath;
import com.ixdaria.outlook.FileEntry;
import com.ixdaria.outlook.Settings;
import com.ixdaria.outlook.TokenStore;

/**
 * Backs up the items under its path whose change token differs from the one the store keeps.
 */
public class ChangeBackupTask extends AbstractBackupTask
{
	public ChangeBackupTask(FileBackupJob job, CloudPath path, TokenStore store, Settings settings, TaskListener reporter)
	{
		super(job, path, store, settings, reporter);
	}

	@Override
	protected boolean isChanged(CloudPath item)
	{
		FileEntry e = tokenStore.get(item.getPathId());
		// An item with no stored entry, or with no change token, always counts as changed;
		// otherwise the tokens must be equal for it to count as unchanged.
		return e == null || item.getChangeToken() == null || !item.getChangeToken().equals(e.getToken());
	}
}
