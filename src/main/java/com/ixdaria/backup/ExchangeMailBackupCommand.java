package com.ixdaria.backup;

import com.ixdaria.afc.microsoft.exchange.mapi.MAPIExMessageBackupManager;
import com.ixdaria.cloudbacko.core.action.BackupEventListener;
import com.ixdaria.cloudbacko.core.action.ExchangeMailBackupAction;
import com.ixdaria.cloudbacko.core.action.MailboxBackupAction;
import com.ixdaria.cloudbacko.core.profile.BackupSet;
import com.ixdaria.cloudbacko.core.profile.MailSourceProfile;
import com.ixdaria.cloudbacko.core.profile.UserProfile;
import com.ixdaria.obx.cxp.cloud.AbstractDestination;
import com.ixdaria.restore.IgnoreAccessOption;
import com.ixdaria.restore.LicensedContext;
import com.ixdaria.restore.MapiBackupManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

/**
 * The backup command of a "Microsoft Exchange Mail (MAPI)" backup set of the new generation:
 * runs the set's Exchange mail backup action to the destination. The MAPI session reaches the
 * server given by the set's settings (url, user, password, databases: comma-separated, none: all);
 * the mailboxes are the set's selected sources, written into the set's spool area
 * (WORKINGDIR/SETID/SpoolArea) before they are stored. The action's messages go to the set's
 * listener.
 */
public class ExchangeMailBackupCommand extends StandardBackupCommand
{
	private final UserProfile userProfile;

	public ExchangeMailBackupCommand(UserProfile userProfile, Object appContext, BackupSet set, String owner, String backupType, BackupSetListener listener, String trigger, BackupTaskFactory factory, AbstractDestination destination)
	{
		super(set, owner, backupType, listener, trigger, factory, destination);
		this.userProfile = userProfile;
	}

	@Override
	protected void execute() throws Exception
	{
		nameJob();
		BackupEventListener events = new BackupEventListener()
		{
			public void onMessage(String message)
			{
				// When statusListener is null, the action's messages are dropped.
				if (statusListener != null)
				{
					statusListener.onInfo(backupSet.getID(), message);
				}
			}
		};
		MAPIExMessageBackupManager mapi = mapiManager(backupSet);
		ExchangeMailBackupAction action = new ExchangeMailBackupAction(backupSet, null, null, new IgnoreAccessOption(false), null, events, destination,
				new MapiBackupManager(mapi));
		// The spool area, WORKINGDIR/SETID/SpoolArea, is where mailboxes are written before they
		// are stored.
		File spoolArea = new File(new File(backupSet.getWorkingDir(), backupSet.getID()), "SpoolArea");
		action.setSourceAction(new MailboxBackupAction(new MailSourceProfile(backupSet.getName()), backupSet,
				new ArrayList(backupSet.getSelectedSourceList()), spoolArea.getPath()));
		// Without a user profile the context gets a null user.
		action.setContext(new LicensedContext(Locale.getDefault(), userProfile == null ? null : userProfile.getUser()));
		action.runBackup();
	}

	/** The MAPI message backup manager over the set's url, user, password and databases (comma-separated; none: all). */
	public static MAPIExMessageBackupManager mapiManager(com.ixdaria.obx.cxp.cloud.BackupSet backupSet)
	{
		Properties o = backupSet.getAppSettings();
		List databases = new ArrayList();
		// Blank entries are skipped and names are trimmed, so " a, ,b " gives ["a", "b"]. An empty
		// setting gives an empty list.
		for (String db : o.getProperty("databases", "").split(","))
		{
			if (!db.trim().isEmpty())
			{
				databases.add(db.trim());
			}
		}
		// A missing url, user or password is passed as an empty string.
		return new MAPIExMessageBackupManager(o.getProperty("url", ""), o.getProperty("user", ""), o.getProperty("password", ""), databases);
	}
}
