package com.ixdaria.backup;

import com.ixdaria.cloudbacko.core.profile.BackupSet;
import com.ixdaria.obx.cxp.cloud.AbstractDestination;

/**
 * The backup command of a "Microsoft Windows Virtualization" backup set of an earlier
 * application version: the same Hyper-V backup as {@link HyperVBackupCommand} (its
 * managers cover the Windows releases from 2008 on).
 */
public class HyperVClassicBackupCommand extends HyperVBackupCommand
{
	/**
	 * Passes every argument through unchanged. The classic set differs from the current one only
	 * in the class of its command.
	 */
	public HyperVClassicBackupCommand(Object appContext, BackupSet set, String owner, String backupType, BackupSetListener listener, String trigger, BackupTaskFactory factory, AbstractDestination destination)
	{
		super(appContext, set, owner, backupType, listener, trigger, factory, destination);
	}
}
