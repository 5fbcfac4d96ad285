package com.ixdaria.backup;

import com.ixdaria.cloudbacko.core.profile.BackupSet;
import com.ixdaria.obx.cxp.cloud.AbstractDestination;

/**
 * The backup command of a "ShadowProtect Bare Metal" backup set. Its backup belongs to another part of the client
 * and is not in this build: running it ends the job with BACKUP_TYPE_NOT_IN_BUILD.
 */
public class ShadowProtectBackupCommand extends UnsupportedBackupCommand
{
	public ShadowProtectBackupCommand(BackupSet set, String owner, String backupType, BackupSetListener listener, String trigger, BackupTaskFactory factory, AbstractDestination destination)
	{
		super(set, owner, backupType, listener, trigger, factory, destination);
	}
}
