package com.ixdaria.backup;

import com.ixdaria.cloudbacko.core.action.BackupCmd;
import com.ixdaria.cloudbacko.core.action.DatabaseBackupCmd;
import com.ixdaria.cloudbacko.core.profile.BackupSet;
import com.ixdaria.cloudbacko.core.profile.UserProfile;
import com.ixdaria.obx.cxp.cloud.AbstractDestination;

/**
 * The backup command of an "Oracle Database Server" backup set: runs the Oracle backup
 * (cloudbacko.core.action's BackupOracleCmd: a full "DATABASE" backup, or with the application
 * setting backupType "LOG" the archived logs since the last full backup) for the factory's user to
 * the destination, as a backup job named by its start time. The database is the set's
 * application settings sid (and user, password); the selected tablespaces ("Oracle Database
 * Server\&lt;tablespace&gt;") are put in backup mode one by one and their datafiles spooled, with
 * the control file, the parameter files, the trace files and the archived logs; everything is
 * stored through the file engine (&lt;top&gt;/&lt;set&gt;/blocks/&lt;job&gt;/&lt;path on the server&gt;, the
 * spooled files and the backup's configuration "&lt;SID&gt;.cfg" at the top). The user must have
 * the set's module. The errors of the job are the command's errors; its messages go to the set's
 * listener.
 */
public class OracleBackupCommand extends StandardBackupCommand
{
	public OracleBackupCommand(BackupSet set, String owner, String backupType, BackupSetListener listener, String trigger, BackupTaskFactory factory, AbstractDestination destination)
	{
		super(set, owner, backupType, listener, trigger, factory, destination);
	}

	@Override
	protected void execute() throws Exception
	{
		// The job must be named first, because getBackupJobName() is read just below.
		nameJob();
		UserProfile profile = taskFactory.userProfile;
		// The job's messages and errors are passed to this command's info and error.
		BackupJobMonitor monitor = new BackupJobMonitor(this::info, this::error);
		BackupCmd cmd = DatabaseBackupCmd.createOracleCmd(backupSet, backupSet.getAppSettings().getProperty("backupType"), backupSet.getBackupJobName(),
				new ModuleProfile(profile == null ? null : profile.getUser(), ""), destination, monitor);
		BackupResult result = cmd.run();
		// Only the job's errors are copied into this command's result. Each one must be a String,
		// or the cast throws.
		for (Object error : result.errors)
		{
			backupResult.addError((String) error);
		}
	}
}
