package com.ixdaria.obx.core.backup.file;

import com.ixdaria.outlook.CloudPath;
import com.ixdaria.outlook.FileEntry;
import com.ixdaria.outlook.Settings;
import com.ixdaria.outlook.TokenStore;

/**
 * Backs up the items under its path changed since the path's change token (the time of the last
 * such backup, kept in the store), then renews the token.
 */
public class DeltaBackupTask extends AbstractBackupTask
{
	private long since;

	public DeltaBackupTask(FileBackupJob job, CloudPath path, TokenStore store, Settings settings, TaskListener reporter)
	{
		super(job, path, store, settings, reporter);
	}

	@Override
	public void run()
	{
		// The time is taken before scanning, so an item modified during the run is at or after the
		// next token and is taken again.
		long start = System.currentTimeMillis();
		FileEntry e = tokenStore.get(path.getPathId());
		since = e == null || e.getToken() == null ? 0 : Long.parseLong(e.getToken());
		super.run();
		// Renewed only when not stopped and no failure is logged for this path; otherwise the next
		// run rescans from the old token.
		if (!isStopped() && !job.log.getFailures().contains(path.getPathId()))
		{
			CloudPath renewed = path.copy();
			renewed.setChangeToken(String.valueOf(start));
			tokenStore.update(renewed);
		}
	}

	@Override
	protected boolean isChanged(CloudPath item)
	{
		// Items without a modification time (0 or less) are always taken; >= keeps one modified
		// exactly at the token.
		return item.getModified() <= 0 || item.getModified() >= since;
	}
}
