package com.ixdaria.obx.core.backup.file;

import com.ixdaria.outlook.CloudPath;
import com.ixdaria.outlook.Settings;
import com.ixdaria.outlook.TokenStore;

/**
 * Renews the change token of its path (a path the job left pending): reads the folder again and
 * keeps the time of the reading as its token.
 */
public class ShareBackupTask extends AbstractBackupTask
{
	public ShareBackupTask(FileBackupJob job, CloudPath path, TokenStore store, Settings settings, TaskListener reporter)
	{
		super(job, path, store, settings, reporter);
	}

	@Override
	public void run()
	{
		// The time is taken before the read, so changes made during it fall after the token.
		long start = System.currentTimeMillis();
		try
		{
			if (path.isFolder()) itemSource.listItems(path);
			// The token store gets a copy; path itself keeps its old token.
			CloudPath renewed = path.copy();
			renewed.setChangeToken(String.valueOf(start));
			tokenStore.update(renewed);
		}
		catch (Exception e)
		{
			// On failure the stored token stays as it was, and the error is only logged.
			logger.warn("Failed to read \"" + path.getPath() + "\", error = " + e.getMessage());
		}
	}
}
