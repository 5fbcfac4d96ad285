package com.ixdaria.obx.core.backup.file;

import com.ixdaria.outlook.CloudPath;
import com.ixdaria.outlook.Settings;
import com.ixdaria.outlook.TokenStore;

/**
 * Backs up the one item of its path (a folder: what it holds), whatever the store knows of it.
 */
public class PathBackupTask extends AbstractBackupTask
{
	/** The job's mode or staging place the task was made for (may be null). */
	protected final String tmpLoc;

	/**
	 * tmpLoc is kept as given, null included; everything else goes to the superclass.
	 */
	public PathBackupTask(FileBackupJob pJob, CloudPath pConfigPath, String pTmpLoc, TokenStore pTokenStore, Settings pSettings, TaskListener pReporter)
	{
		super(pJob, pConfigPath, pTokenStore, pSettings, pReporter);
		tmpLoc = pTmpLoc;
	}
}
