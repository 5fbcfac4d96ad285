package com.ixdaria.obx.core.backup.file;

import com.ixdaria.event.Logger;
import com.ixdaria.obx.cxp.cloud.BackupSet;

import java.io.File;

/**
 * Readies a backup set for a job: its folder of the working folder exists.
 */
public class BackupSetHelper
{
	public static void init(BackupSet backupSet, Logger logger) throws FileBackupException
	{
		// The set's folder is named by its ID under the working folder; a folder already there is
		// kept as it is.
		File dir = new File(backupSet.getWorkingDir(), backupSet.getID());
		// mkdirs runs only when the folder is missing, and its failure stops the job before
		// anything is written.
		if (!dir.isDirectory() && !dir.mkdirs())
		{
			throw new FileBackupException("Cannot make the working folder " + dir);
		}
		logger.debug("Working folder " + dir);
	}
}
