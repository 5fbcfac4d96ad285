package com.ixdaria.obx.core.backup.file;

import com.ixdaria.outlook.Settings;

import java.io.File;

/**
 * The settings of a cloud-source backup job's tasks.
 */
public class BackupSettings extends Settings
{
	public BackupSettings(File tempDir, int retries)
	{
		// The temporary folder and the retry count go to Settings unchanged.
		super(tempDir, retries);
	}
}
