package com.ixdaria.backup;

import com.ixdaria.cloudbacko.core.action.BackupCmd;
import com.ixdaria.cloudbacko.core.profile.BackupSet;
import com.ixdaria.cloudbacko.core.profile.UserProfile;
import com.ixdaria.obx.cxp.cloud.AbstractDestination;

/**
 * The backup command of a "Microsoft Windows Virtualization" backup set: runs the Hyper-V
 * backup (HyperVBackupMgr for the host's Windows release, through cloudbacko.core.action's
 * HyperVBackupCmd) for the factory's user to the destination, as a backup job named by its start
 * time. The VMs the set selects ("Microsoft Windows Virtualization\&lt;host&gt;\&lt;VM&gt;") get a
 * backup checkpoint; their configuration and virtual hard disks are stored through the file
 * engine (&lt;top&gt;/&lt;set&gt;/blocks/&lt;job&gt;/&lt;host&gt;/&lt;VM&gt;/...) and the checkpoints released. The
 * user must have the set's module. The errors of the job are the command's errors; its messages
 * go to the set's listener.
 */
public class HyperVBackupCommand extends StandardBackupCommand
{
	public HyperVBackupCommand(Object appContext, BackupSet set, String owner, String backupType, BackupSetListener listener, String trigger, BackupTaskFactory factory, AbstractDestination destination)
	{
		super(set, owner, backupType, listener, trigger, factory, destination);
	}

	@Override
	protected void execute() throws Exception
	{
		// The job is named first, so getBackupJobName below returns this run's name.
		nameJob();
		// The factory may have no user profile; the module profile then gets a null user.
		UserProfile profile = taskFactory.userProfile;
		BackupJobMonitor monitor = new BackupJobMonitor(this::info, this::error);
		HyperVBackupMgr handler = HyperVBackupMgr.createForSet(backupSet);
		// The job's messages go through the monitor to this command's info and error.
		BackupCmd cmd = BackupCmd.createHyperVCmd(handler, backupSet, backupType, backupSet.getBackupJobName(),
				new ModuleProfile(profile == null ? null : profile.getUser(), ""), destination, monitor);
		BackupResult result = cmd.run();
		// Errors in the job's result become the command's errors; each one must be a String.
		for (Object error : result.errors)
		{
			backupResult.addError((String) error);
		}
	}
}
