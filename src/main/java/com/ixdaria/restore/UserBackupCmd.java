package com.ixdaria.restore;

import com.ixdaria.backup.BackupSetListener;
import com.ixdaria.backup.Office365BackupCommand;
import com.ixdaria.backup.StandardBackupCommand;
import com.ixdaria.obx.cxp.cloud.AbstractDestination;
import com.ixdaria.obx.cxp.cloud.BackupSet;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * The job of one user (or group) of a Microsoft 365 backup: its mail, calendar, contacts, tasks
 * and OneDrive (the sites, public folders and user keys it is given are those of the backup) are
 * stored into the backup's job through this build's Microsoft 365 command. The trial rule
 * (BackupOffice365Cmd.addUserSourceKeys: on a trial account, a user without a licence is skipped)
 * holds in the job: a user the set reaches only through every user or a user group (no path of
 * the user's own is selected) is left out on a trial when the account finds no licence of the user.
 */
public class UserBackupCmd extends UserBackupCmdBase
{
	private final Office365Account account;

	public UserBackupCmd(BaseBackupCmd parent, CloudConnector connector, BackupSet jobBackupSet, String backupTime, Object ioFactory, BackupLogger logger,
		Object reporter, BackupCmdSettings settings, AbstractDestination destination, Office365Account account, Map<String, String> sites, ArrayList publicFolders,
		Set userKeys, boolean includeShortcuts, String path, String tempDir, Properties sourceOptions, BackupSetListener logOptions, Object ioLimits,
		Object scheduler, CloudSync cloudSync, Object extraContext)
	{
		super(parent, jobBackupSet, logger, destination, path);
		this.account = account;
	}

	@Override
	public void run()
	{
		try
		{
			// Checked before super.run, so a left-out user never starts its job and the parent
			// counts it as skipped.
			if (isLeftOutOnTrial())
			{
				logger.warn("[UserBackupCmd] " + path + " is left out: the user has no licence and the account is a trial");
				parent.onSourceSkipped();
				return;
			}
		}
		catch (CloudException2 e)
		{
			// the backup's log: the backup fails
			parent.logger.error("[UserBackupCmd] " + path + ": " + e.getMessage());
			// The job is not run for this path when the account cannot be read.
			return;
		}
		super.run();
	}

	private boolean isLeftOutOnTrial() throws CloudException2
	{
		// Only a trial account and a user path can leave a user out; every other path is backed
		// up.
		if (!account.getConfig().isTrial() || !Office365Users.isUserPath(path))
			return false;
		for (Iterator it = parent.backupSet.getSelectedSourceList().iterator(); it.hasNext();)
		{
			String p = (String) it.next();
			// A selected path equal to the user's path or below it means the user was chosen
			// directly and is kept, licensed or not. The "/" keeps "X/ann" from matching "X/anna".
			if (p.equals(path) || p.startsWith(path + "/"))
				return false;
		}
		// The user's name is the path after the USERS prefix, which isUserPath has already
		// matched.
		String name = path.substring(Office365Users.USERS.length());
		for (Iterator it = account.getUsers().iterator(); it.hasNext();)
		{
			Office365User user = (Office365User) it.next();
			// Names are compared ignoring case, and the first matching user decides.
			if (name.equalsIgnoreCase(user.getName()))
				return !user.isLicensed();
		}
		// A user the account does not list is kept.
		return false;
	}

	@Override
	protected StandardBackupCommand createCommand(com.ixdaria.cloudbacko.core.profile.BackupSet set, BackupOptions options)
	{
		return new Office365BackupCommand(set, options.getOwner(), options.getBackupType(), options.getLogOptions(), options.getTrigger(), options.getFactory(), destination,
			options.getCommand());
	}
}
