package com.ixdaria.restore;

import com.ixdaria.backup.BackupSetListener;
import com.ixdaria.backup.Office365BackupCommand;
import com.ixdaria.backup.StandardBackupCommand;
import com.ixdaria.obx.cxp.cloud.AbstractDestination;
import com.ixdaria.obx.cxp.cloud.BackupSet;

import java.util.ArrayList;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * The job of one user (or group) of a Microsoft 365 backup: its mail, calendar, contacts, tasks
 * and OneDrive (the sites, public folders and user keys it is given are those of the backup) are
 * backed up through this build's Microsoft 365 command.
 */
public class UserBackupCmd extends UserBackupCmdBase
{
	public UserBackupCmd(BaseBackupCmd parent, CloudConnector connector, BackupSet jobBackupSet, String backupTime, Object ioFactory, BackupLogger logger,
		Object reporter, BackupCmdSettings settings, AbstractDestination destination, Office365Account account, Map<String, String> sites, ArrayList publicFolders,
		Set userKeys, boolean includeShortcuts, String path, String tempDir, Properties sourceOptions, BackupSetListener logOptions, Object ioLimits,
		Object scheduler, CloudSync cloudSync, Object extraContext)
	{
		super(parent, jobBackupSet, logger, destination, path);
	}

	@Override
	protected StandardBackupCommand createCommand(com.ixdaria.cloudbacko.core.profile.BackupSet set, BackupOptions options)
	{
		return new Office365BackupCommand(set, options.getOwner(), options.getBackupType(), options.getLogOptions(), options.getTrigger(), options.getFactory(), destination);
	}
}
