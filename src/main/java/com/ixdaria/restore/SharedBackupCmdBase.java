package com.ixdaria.restore;

import com.ixdaria.obx.cxp.cloud.AbstractDestination;
import com.ixdaria.obx.cxp.cloud.BackupSet;

/**
 * A job of a Microsoft 365 backup that backs up the public folders.
 */
public abstract class SharedBackupCmdBase extends BreakDownJob
{
	/**
	 * Protected, so a public folders job is only built through a subclass such as SharedBackupCmd.
	 */
	protected SharedBackupCmdBase(BaseBackupCmd parent, BackupSet jobBackupSet, BackupLogger logger, AbstractDestination destination, String path)
	{
		super(parent, jobBackupSet, logger, destination, path);
	}
}
