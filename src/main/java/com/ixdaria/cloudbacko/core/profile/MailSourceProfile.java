package com.ixdaria.cloudbacko.core.profile;

import com.ixdaria.afc.microsoft.exchange.mapi.MAPIExMessageBackupManager;
import com.ixdaria.afc.microsoft.exchange.mapi.MapiMailbox;
import com.ixdaria.restore.BackupFile;
import com.ixdaria.restore.MailboxBackupItem;
import com.ixdaria.restore.ProfileInfo;

/**
 * The mail profile of a mail backup set: makes its backup items, a whole mailbox or one message
 * (a backup file MAILBOX/FOLDER PATH/ITEM).
 */
public class MailSourceProfile extends SourceProfile implements ProfileInfo
{
	public MailSourceProfile(String name)
	{
		super(name);
	}

	public MailboxBackupItem createMailboxItem(MapiMailbox pMailbox, MAPIExMessageBackupManager pMapiManager, String pTargetPath)
	{
		// Null folder and item mean the whole mailbox.
		return new MailboxBackupItem(pMailbox.getName(), null, null, pMapiManager, pTargetPath);
	}

	public MailboxBackupItem createMessageItem(BackupFile pBackupFile, MAPIExMessageBackupManager pMapiManager, String pTargetPath)
	{
		// The path needs at least two "/". For example "MBX/Inbox/Sub/Note" gives "MBX",
		// "Inbox/Sub" and "Note". With one "/" or none, substring throws
		// StringIndexOutOfBoundsException.
		String path = pBackupFile.getFullPath();
		int first = path.indexOf('/');
		int last = path.lastIndexOf('/');
		return new MailboxBackupItem(path.substring(0, first), path.substring(first + 1, last), path.substring(last + 1), pMapiManager, pTargetPath);
	}
}
