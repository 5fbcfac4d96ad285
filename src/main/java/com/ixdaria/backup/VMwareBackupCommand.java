package com.ixdaria.backup;

import com.ixdaria.cloudbacko.core.action.BackupAction;
import com.ixdaria.cloudbacko.core.profile.BackupSet;
import com.ixdaria.obx.cxp.cloud.AbstractDestination;
import com.ixdaria.restore.BackupContext;

import java.util.Locale;

/**
 * The backup command of a "VMware Virtualization" backup set: runs VMwareBackupAction
 * for the factory's user to the destination, as a backup job named by its start time. The action connects the set's VM host (its type from the set's application
 * version, e.g. APPVERSION_WORKSTATION; host, user, password, port and sshPort from its
 * application settings), takes the backup snapshot of each selected VM of the host, uploads the
 * VMs' files and removes the snapshots. The user must have the set's module. The errors the
 * action logs are the command's errors; its messages go to the set's listener.
 */
public class VMwareBackupCommand extends FileBackupCommand
{
	public VMwareBackupCommand(BackupSet set, String owner, String backupType, BackupSetListener listener, String trigger, BackupTaskFactory factory, AbstractDestination destination)
	{
		super(set, owner, backupType, listener, trigger, factory, destination);
	}

	@Override
	protected void execute() throws Exception
	{
		// The job is named before the action, which is given that name.
		nameJob();
		String job = backupSet.getBackupJobName();
		// Without a command environment the action gets no user.
		BackupContext context = new BackupContext(Locale.getDefault(), commandEnv == null ? null : commandEnv.getUser());
		BackupAction action = BackupAction.createVMwareAction(backupSet, job, context, destination, this::info);
		action.runBackup();
		// The action's errors are read only after runBackup returns, and each fails the command
		// and reaches the listener.
		for (String error : action.getProgress().getErrors())
		{
			backupResult.addError(error);
			if (statusListener != null)
			{
				statusListener.onError(backupSet.getID(), error);
			}
		}
	}

	/**
	 * The run of the job's task: the VMs' backup (execute), not a walk of files, as an application
	 * set's (StandardBackupCommand.runApplicationTask).
	 */
	@Override
	void runBackupTask() throws Exception
	{
		runApplicationTask();
	}
}
