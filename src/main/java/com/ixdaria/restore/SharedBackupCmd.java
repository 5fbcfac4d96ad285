package com.ixdaria.restore;

import com.ixdaria.backup.Office365BackupCommand;
import com.ixdaria.backup.StandardBackupCommand;
import com.ixdaria.obx.cxp.cloud.AbstractDestination;
import com.ixdaria.obx.cxp.cloud.BackupSet;

import java.util.Properties;
import java.util.Set;

/**
 * The job of the public folders of a Microsoft 365 backup (the folders of the job's set), stored
 * into the backup's job over EWS through this build's Microsoft 365 command.
 */
public class SharedBackupCmd extends SharedBackupCmdBase
{
	public SharedBackupCmd(BaseBackupCmd parent, CloudConnector connector, BackupSet jobBackupSet, String backupTime, Object ioFactory, BackupLogger logger,
		Object reporter, BackupCmdSettings settings, AbstractDestination destination, FolderSelector folderSelector, Set userIds, String path,
		Properties sourceOptions, Object ioLimits, Object scheduler, CloudSync cloudSync, Object extraContext)
	{
		super(parent, jobBackupSet, logger, destination, path);
	}

	/**
	 * Gets the profile's BackupSet, a different type than the job's set, and builds the Microsoft
	 * 365 command on it.
	 */
	@Override
	protected StandardBackupCommand createCommand(com.ixdaria.cloudbacko.core.profile.BackupSet set, BackupOptions options)
	{
		// The destination is this job's own from the constructor; owner, type, log options,
		// trigger, factory and command come from the options.
		return new Office365BackupCommand(set, options.getOwner(), options.getBackupType(), options.getLogOptions(), options.getTrigger(), options.getFactory(), destination,
			options.getCommand());
	}
}
