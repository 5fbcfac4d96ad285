package com.ixdaria.backup;

import com.ixdaria.cloudbacko.core.profile.BackupSet;
import com.ixdaria.exchange.BackupFileAttribute;
import com.ixdaria.exchange.ExchangeNode;
import com.ixdaria.exchange.Office365ExchangeOnlineBackupMgr;
import com.ixdaria.exchange.UserNode;
import com.ixdaria.obx.core.backup.file.BackupException;
import com.ixdaria.obx.cxp.cloud.AbstractDestination;
import com.ixdaria.obx.cxp.cloud.ModuleSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The backup command of an "Office 365 Exchange Online" set whose mail mode is "EWS": the
 * organisation's mailboxes are read over EWS through Office365ExchangeOnlineBackupMgr
 * (its ExchangeFileSystem, signed in with the set's account app.user/app.password, reaches every
 * mailbox) and stored through the file engine. A selected source is a mailbox address or
 * "&lt;address&gt;/&lt;folder path&gt;"; each item is stored under "&lt;address&gt;/&lt;folder
 * path&gt;/&lt;item name&gt;" with its time from the manager's index record, as an EWS mail set
 * stores it (obcs restore &lt;mailbox address&gt; writes it back).
 */
public class Office365EwsBackupCommand extends ItemBackupCommand
{
	private static final String ROOT = "Office 365 Exchange Online";

	public Office365EwsBackupCommand(BackupSet set, String owner, String backupType, BackupSetListener listener, String trigger, BackupTaskFactory factory, AbstractDestination destination)
	{
		super(set, owner, backupType, listener, trigger, factory, destination);
	}

	@Override
	protected void execute() throws Exception
	{
		checkModules("BS_OFFICE365_MODULE_NOT_ENABLED", ModuleSettings.OFFICE_365);
		// The manager works in its own folder for each set, "<working dir>/<set id>/ews".
		Office365ExchangeOnlineBackupMgr manager = new Office365ExchangeOnlineBackupMgr(backupSet, new File(new File(backupSet.getWorkingDir(), backupSet.getID()), "ews").getPath());
		try
		{
			// The organisation's mailbox addresses are gathered once, so each selected source is
			// checked against them without asking the server again.
			List mailboxes = new ArrayList();
			for (Iterator it = manager.getUserMailBoxes().iterator(); it.hasNext();)
			{
				mailboxes.add(((UserNode) it.next()).getMailBoxId());
			}
			begin(backupSet.getSelectedSourceList());
			// A stop request ends the loop between sources, and commit() still runs for what was
			// stored so far.
			for (Iterator it = backupSet.getSelectedSourceList().iterator(); it.hasNext() && !isStopRequested();)
			{
				String source = (String) it.next();
				if (!mailboxes.contains(source.split("/", 2)[0]))
				{
					// Throwing here skips commit(), but earlier sources may already have been
					// stored. The manager is still closed in finally.
					throw new BackupException(java.text.MessageFormat.format(Messages.get("BS_O365_MAILBOX_NOT_FOUND"), source));
				}
				backupFolder(manager, ROOT + "/" + source);
			}
			commit();
		}
		finally
		{
			manager.close();
		}
	}

	private void backupFolder(Office365ExchangeOnlineBackupMgr manager, String path) throws Exception
	{
		for (Iterator it = manager.listFiles(path).iterator(); it.hasNext() && !isStopRequested();)
		{
			ExchangeNode node = (ExchangeNode) it.next();
			String stored = node.getPath().substring(ROOT.length() + 1);
			// Folders pass through the same filter, so an unselected folder's whole subtree is
			// never listed.
			if (!isSelected(stored))
			{
				continue;
			}
			if (node.isFolder())
			{
				backupFolder(manager, node.getPath());
			}
			else
			{
				BackupFileAttribute record = manager.convertToBackupFile(node, path, stored);
				// The index record's time must be numeric text; anything else throws
				// NumberFormatException and ends the backup.
				store(stored, manager.openStream(node.getPath()), Long.parseLong(record.getLastModifiedText()));
			}
		}
	}
}
