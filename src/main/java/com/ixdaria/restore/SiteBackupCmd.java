/*
 * Makes the job for one site collection: the constructor gives the site job base only the parent,
 * job set, logger, destination and path, and createCommand later builds the SharePoint command
 * that backs up the set.
 */
package com.ixdaria.restore;

import com.ixdaria.backup.BackupSetListener;
import com.ixdaria.backup.SharePointBackupCommand;
import com.ixdaria.backup.StandardBackupCommand;
import com.ixdaria.obx.cxp.cloud.AbstractDestination;
import com.ixdaria.obx.cxp.cloud.BackupSet;

import java.util.Properties;
import java.util.Set;

/**
 * The job of one site collection of a Microsoft 365 backup, backed up through this build's
 * SharePoint command.
 */
public class SiteBackupCmd extends SiteBackupCmdBase
{
	public SiteBackupCmd(BaseBackupCmd parent, CloudConnector connector, BackupSet jobBackupSet, String backupTime, Object ioFactory, BackupLogger logger,
		Object reporter, BackupCmdSettings settings, AbstractDestination destination, SiteDriveConfig driveConfig, Set userNames, String path, String tempDir,
		Properties sourceOptions, BackupSetListener logOptions, Object ioLimits, Object scheduler, CloudSync cloudSync, Object extraContext)
	{
		super(parent, jobBackupSet, logger, destination, path);
	}

	@Override
	protected StandardBackupCommand createCommand(com.ixdaria.cloudbacko.core.profile.BackupSet set, BackupOptions options)
	{
		// Owner, backup type, log options, trigger and factory come from the options and the
		// destination from this job; unlike the public folders job, no command of the options is
		// passed.
		return new SharePointBackupCommand(set, options.getOwner(), options.getBackupType(), options.getLogOptions(), options.getTrigger(), options.getFactory(), destination);
	}
}
