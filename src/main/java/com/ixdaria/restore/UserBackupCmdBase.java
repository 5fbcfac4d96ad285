package com.ixdaria.restore;

import com.ixdaria.obx.cxp.cloud.AbstractDestination;
import com.ixdaria.obx.cxp.cloud.BackupSet;

/**
 * A job of a Microsoft 365 backup that backs up a user (its mailbox, drive and sites).
 */
public abstract class UserBackupCmdBase extends BreakDownJob
{
	protected UserBackupCmdBase(BaseBackupCmd parent, BackupSet jobBackupSet, BackupLogger logger, AbstractDestination destination, String path)
	{
		// Everything goes to BreakDownJob; this class adds no state.
		super(parent, jobBackupSet, logger, destination, path);
	}
}
