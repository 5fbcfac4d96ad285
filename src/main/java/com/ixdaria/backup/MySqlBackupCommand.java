package com.ixdaria.backup;

import com.ixdaria.cloudbacko.core.action.BackupEventListener;
import com.ixdaria.cloudbacko.core.action.DatabaseBackupAction;
import com.ixdaria.cloudbacko.core.profile.BackupSet;
import com.ixdaria.obx.cxp.cloud.AbstractDestination;
import com.ixdaria.restore.BackupContext;

import java.util.Locale;

/**
 * The backup command of a "MySQL" or "MariaDB" backup set: runs the set's database backup action
 * to the destination for the factory's user; the action's messages go to the set's listener.
 */
public class MySqlBackupCommand extends StandardBackupCommand
{
	public MySqlBackupCommand(MySqlContext appContext, BackupSet set, String owner, String backupType, BackupSetListener listener, String trigger, BackupTaskFactory factory, AbstractDestination destination)
	{
		super(set, owner, backupType, listener, trigger, factory, destination);
	}

	@Override
	protected void execute() throws Exception
	{
		nameJob();
		BackupEventListener events = new BackupEventListener()
		{
			public void onMessage(String message)
			{
				// Messages are dropped when no status listener is set.
				if (statusListener != null)
				{
					statusListener.onInfo(backupSet.getID(), message);
				}
			}
		};
		// Without a user profile the context is given a null user.
		BackupContext context = new BackupContext(Locale.getDefault(), taskFactory.userProfile == null ? null : taskFactory.userProfile.getUser());
		// The action runs the whole backup to the destination; any exception it throws ends this
		// command.
		DatabaseBackupAction.create(backupSet, destination, events, context).runBackup();
	}
}
