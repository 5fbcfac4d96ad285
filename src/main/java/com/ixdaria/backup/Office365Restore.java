package com.ixdaria.backup;

import com.ixdaria.afc.util.FileEventListener;
import com.ixdaria.obx.cxp.cloud.BackupSet;
import com.ixdaria.office365.FileSystemClient;
import com.ixdaria.outlook.ExchangeOnlineManager;
import com.ixdaria.outlook.OutlookManager;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The restore of a Microsoft 365 set into the Microsoft 365 tree: each item is written into the
 * mailbox or OneDrive of the user the target names ("Office 365/Users/&lt;user&gt;": the user it was
 * backed up from or another), into the folder it was backed up from (made when missing); an item of
 * a group's mailbox or of the public folders goes back to its own place there (over EWS). A
 * message, event, contact or task is made anew in its folder (a business account's message
 * through an import session, from its export form); a file is uploaded in its place.
 */
public class Office365Restore extends ItemRestore
{
	private final OutlookManager mailbox;
	/** The manager messages are written through: a business account's imports them. */
	private final OutlookManager mail;
	private final FileSystemClient drive;
	private final String token;
	private final File tempDir;
	/** The tree, for items of a group's mailbox or of the public folders; opened on first use. */
	private ExchangeOnlineManager tree;

	public Office365Restore(BackupSet backupSet, String target) throws Exception
	{
		super(backupSet);
		String upn = Office365BackupCommand.split(target)[2];
		String token = Office365BackupCommand.getAccessToken(backupSet);
		this.token = token;
		File tempDir = new File(new File(backupSet.getWorkingDir(), backupSet.getID()), "RestoreArea");
		this.tempDir = tempDir;
		tempDir.mkdirs();
		mailbox = Office365BackupCommand.openMailbox(token, upn, tempDir, new FileEventListener()
		{
			public void bytesTransferred(long count)
			{
			}

			public void onCreate(String path)
			{
			}

			public void onFailure(String path)
			{
				System.err.println(path);
			}
		});
		mail = Office365BackupCommand.isBusiness(backupSet) ? Office365BackupCommand.openBusinessMailbox(token, upn, tempDir, null) : mailbox;
		drive = Office365BackupCommand.openDrive(token, upn);
	}

	@Override
	protected void write(String path, InputStream in) throws Exception
	{
		if (Office365BackupCommand.isTreePath(path))
		{
			// back into the group's mailbox or the public folder it came from
			tree = tree != null ? tree : Office365BackupCommand.openTree(backupSet, token, tempDir);
			int slash = path.lastIndexOf('/');
			Office365BackupCommand.prepareTreePath(tree, path);
			tree.mkdirs(path.substring(0, slash));
			try (OutputStream out = tree.getOutputStream(path.substring(0, slash), path.substring(slash + 1)))
			{
				in.transferTo(out);
			}
			return;
		}
		String[] parts = Office365BackupCommand.split(path);
		if ("OneDrive".equals(parts[3]))
		{
			drive.upload("/" + parts[4], in);
			return;
		}
		int slash = parts[4].lastIndexOf('/');
		OutlookManager target = parts[4].startsWith("Mail/") ? mail : mailbox;
		target.mkdirs(parts[4].substring(0, slash));
		try (OutputStream out = target.getOutputStream(parts[4].substring(0, slash), parts[4].substring(slash + 1)))
		{
			in.transferTo(out);
		}
	}

	@Override
	protected void close()
	{
		mailbox.release();
		if (mail != mailbox)
		{
			mail.release();
		}
		if (tree != null)
		{
			tree.shutdown();
		}
	}
}
