package com.ixdaria.restore;

import com.ixdaria.obx.cxp.cloud.BackupSet;
import com.ixdaria.obx.cxp.cloud.User;

import java.util.Properties;

/**
 * The settings a backup command runs with: the user's configuration (config), whether the set's
 * destination keeps a cloud sync (app.cloudSync=true) and the set's run-time options (its app
 * settings).
 */
public class BackupCmdSettings
{
	public final User config;

	private final BackupSet backupSet;

	public BackupCmdSettings(User config, BackupSet backupSet)
	{
		this.config = config;
		this.backupSet = backupSet;
	}

	public boolean isCloudSyncEnabled()
	{
		// Only the text "true", in any letter case, turns sync on. A missing or other value means
		// off.
		return "true".equalsIgnoreCase(backupSet.getAppSettings().getProperty("cloudSync"));
	}

	/**
	 * The same properties that isCloudSyncEnabled reads.
	 */
	public Properties getRuntimeOptions()
	{
		return backupSet.getAppSettings();
	}
}
