package com.ixdaria.backup;

import com.ixdaria.afc.util.Options;
import com.ixdaria.ani.fsutil.FileType;
import com.ixdaria.ani.fsutil.FolderIterator;
import com.ixdaria.cloudbacko.core.profile.BackupSet;
import com.ixdaria.exchange.AccessInfo;
import com.ixdaria.exchange.EwsManager;
import com.ixdaria.exchange.ExchangeVersion;
import com.ixdaria.exchange.FileAttribute;
import com.ixdaria.obx.cxp.cloud.AbstractDestination;
import com.ixdaria.obx.cxp.cloud.ModuleSettings;
import com.ixdaria.restore.BackupLogger;

import java.io.File;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Properties;

/**
 * The backup command of a "Microsoft Exchange Mail (MAPI)" backup set whose mail mode is "EWS":
 * backs up the selected mailboxes of an on-premises Exchange server over EWS through
 * EwsManager (the set's account acts for each mailbox) to the destination through the file
 * engine. A selected source is a mailbox address or "&lt;address&gt;/&lt;folder path&gt;"; each item
 * is stored under "&lt;address&gt;/&lt;folder path&gt;/&lt;item name&gt;". The set's settings give the
 * server's host and the account (host, user, password). The user must have the set's module and
 * mailbox-level Exchange backup.
 */
public class ExchangeEwsBackupCommand extends ItemBackupCommand
{
	public ExchangeEwsBackupCommand(BackupSet set, String owner, String backupType, BackupSetListener listener, String trigger, BackupTaskFactory factory, AbstractDestination destination)
	{
		super(set, owner, backupType, listener, trigger, factory, destination);
	}

	@Override
	protected void execute() throws Exception
	{
		checkModules("BS_MSMAIL_MODULE_NOT_ENABLED", backupSet.getType(), ModuleSettings.MS_EXCHANGE_MAILBOX);
		Properties o = backupSet.getAppSettings();
		AccessInfo account = new AccessInfo(o.getProperty("user", ""), o.getProperty("password", ""), null, Arrays.asList("Mail"), null, null, false, false);
		begin(backupSet.getSelectedSourceList());
		// A stop request ends the loop between sources, but commit still runs on what was stored.
		for (Iterator it = backupSet.getSelectedSourceList().iterator(); it.hasNext() && !isStopRequested();)
		{
			String[] source = ((String) it.next()).split("/", 2);
			// One manager per source, all sharing the spool directory "ews".
			EwsManager mailbox = new EwsManager(o.getProperty("host", ""), ExchangeVersion.EXCHANGE_2013, account, source[0], new File(spoolDir, "ews"),
					new Options(), new BackupLogger(), null, null, false);
			backupFolder(mailbox, source[0] + "/", source.length > 1 ? source[1] : "");
		}
		commit();
	}

	private void backupFolder(EwsManager mailbox, String root, String folder) throws Exception
	{
		FolderIterator it = mailbox.listChildren(folder, false, true, true);
		try
		{
			while (it.hasNext() && !isStopRequested())
			{
				FileAttribute a = (FileAttribute) it.next();
				// Paths are relative to the mailbox; top-level items have no leading '/'.
				String path = folder.isEmpty() ? a.getName() : folder + "/" + a.getName();
				// Selection is checked on the full "<address>/<path>" form; an unselected folder
				// is skipped with everything under it.
				if (!isSelected(root + path))
				{
					continue;
				}
				if (a.getType() == FileType.DIRECTORY)
				{
					backupFolder(mailbox, root, path);
				}
				else
				{
					// The manager takes the parent folder and the item name, not the full path.
					store(root + path, mailbox.openInputStream(folder, a.getName()), a.getModifiedTime());
				}
			}
		}
		finally
		{
			// Closed even when a store or a deeper folder fails.
			it.close();
		}
	}
}
