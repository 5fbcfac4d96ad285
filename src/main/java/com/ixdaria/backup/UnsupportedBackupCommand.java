package com.ixdaria.backup;

import com.ixdaria.cloudbacko.core.profile.BackupSet;
import com.ixdaria.obx.cxp.cloud.AbstractDestination;

import java.text.MessageFormat;

/**
 * The command of a backup set type whose backup is not in this build: running it ends the job
 * with the error BACKUP_TYPE_NOT_IN_BUILD.
 */
public class UnsupportedBackupCommand extends StandardBackupCommand
{
	public UnsupportedBackupCommand(BackupSet set, String owner, String backupType, BackupSetListener listener, String trigger, BackupTaskFactory factory, AbstractDestination destination)
	{
		super(set, owner, backupType, listener, trigger, factory, destination);
	}

	@Override
	protected void execute() throws Exception
	{
		// The set's type and this class's simple name fill the message's first and second
		// placeholders. The exception ends the job.
		throw new UnsupportedOperationException(MessageFormat.format(Messages.get("BACKUP_TYPE_NOT_IN_BUILD"), backupSet.getType(), getClass().getSimpleName()));
	}
}
