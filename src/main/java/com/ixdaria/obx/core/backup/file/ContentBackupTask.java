package com.ixdaria.obx.core.backup.file;

import com.ixdaria.outlook.CloudPath;
import com.ixdaria.outlook.FileEntry;
import com.ixdaria.outlook.Settings;
import com.ixdaria.outlook.TokenStore;

/**
 * An incremental backup under its path: the items that are new or whose revision or size changed
 * since the store's record; items gone from the source are not looked for.
 */
public class ContentBackupTask extends AbstractBackupTask
{
	public ContentBackupTask(FileBackupJob job, CloudPath path, TokenStore store, Settings settings, TaskListener reporter)
	{
		super(job, path, store, settings, reporter);
	}

	@Override
	protected boolean isChanged(CloudPath item)
	{
		FileEntry e = tokenStore.get(item.getPathId());
		// Changed when the store has no record, the size differs, or the item has a revision key
		// unlike the recorded one; without a key, size alone decides.
		return e == null || e.getSize() != item.getSize()
				|| (item.getRevisionKey() != null && !item.getRevisionKey().equals(e.getRevision()));
	}
}
