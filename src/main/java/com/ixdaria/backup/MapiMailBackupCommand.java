package com.ixdaria.backup;

import com.ixdaria.afc.microsoft.exchange.mapi.MAPIExMessageBackupManager;
import com.ixdaria.afc.microsoft.exchange.mapi.MapiMailbox;
import com.ixdaria.afc.util.FileUtil;
import com.ixdaria.cloudbacko.core.action.MailboxBackupAction;
import com.ixdaria.cloudbacko.core.profile.BackupSet;
import com.ixdaria.cloudbacko.core.profile.MailSourceProfile;
import com.ixdaria.obx.core.backup.file.BackupException;
import com.ixdaria.obx.cxp.cloud.AbstractDestination;
import com.ixdaria.obx.cxp.cloud.User;
import com.ixdaria.restore.BackupLogger;
import com.ixdaria.restore.MailboxBackupItem;
import com.ixdaria.restore.MessageSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * The backup command of a "Microsoft Exchange Mail (MAPI)" backup set of an application version
 * before the new Exchange mail command: in the MAPI session the factory hands it (its
 * MapiContext's, the MAPI message backup manager), MailboxBackupAction makes an item of
 * each mailbox the set selects (backupMailbox; a mailbox of a database the set does not select is
 * left out) and writes their messages into the set's spool area; each message is stored through
 * the file engine as &lt;mailbox&gt;/&lt;folder path&gt;/&lt;message&gt;.eml, as a backup job named by its
 * start time. The user must have the set's module and mailbox-level backup (MSExchangeMailbox).
 */
public class MapiMailBackupCommand extends ItemBackupCommand
{
	private final VmSession session;

	public MapiMailBackupCommand(BackupSet set, String owner, String backupType, BackupSetListener listener, String trigger, BackupTaskFactory factory, AbstractDestination destination, VmSession session)
	{
		super(set, owner, backupType, listener, trigger, factory, destination);
		this.session = session;
	}

	@Override
	protected void execute() throws Exception
	{
		User user = checkModules("BS_MSMAIL_MODULE_NOT_ENABLED", backupSet.getType());
		if (!user.isMSExchangeMailboxBackupEnabled())
		{
			throw new BackupException(MessageSource.instance.getMessage("BS_MAILBOX_BACKUP_NOT_ENABLED", Locale.getDefault()));
		}
		// The session the factory hands over must be a MAPI message backup manager; any other
		// fails this cast before the job begins.
		MAPIExMessageBackupManager mapi = (MAPIExMessageBackupManager) session;
		begin(backupSet.getSelectedSourceList());
		File spool = new File(spoolDir, "Mail");
		// Removes any spool files left from an earlier run, so only this run's messages are
		// stored.
		FileUtil.deleteAll(spool);
		MailboxBackupAction action = new MailboxBackupAction(new MailSourceProfile(backupSet.getName()), backupSet, new ArrayList(backupSet.getSelectedSourceList()), spool.getPath());
		// Once the session has begun, it is always ended and the spool deleted, whether the backup
		// succeeds or fails.
		session.begin();
		try
		{
			ArrayList items = new ArrayList();
			ArrayList excluded = new ArrayList();
			for (Object o : backupSet.getTotalMAPIMailBox(mapi))
			{
				MapiMailbox mailbox = (MapiMailbox) o;
				// Every mailbox is backed up. With the database filter on, a mailbox whose
				// database is not selected goes to the excluded list rather than to the items.
				MailboxBackupItem item = action.backupMailbox(mailbox, mapi);
				(!mapi.isDatabaseFilterEnabled() || mapi.isDatabaseSelected(mailbox.getDatabaseName()) ? items : excluded).add(item);
			}
			action.setMailboxes(items, excluded);
			action.backupItems(new BackupLogger());
			// When no message was written, the spool folder may not exist. The job is still
			// committed.
			if (spool.isDirectory())
			{
				storeFiles(spool, "");
			}
			// The job is committed only after every message is stored. An exception before this
			// point leaves it uncommitted.
			commit();
		}
		finally
		{
			session.end();
			FileUtil.deleteAll(spool);
		}
	}
}
