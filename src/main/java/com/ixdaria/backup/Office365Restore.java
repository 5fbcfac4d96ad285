package com.ixdaria.backup;

import com.ixdaria.afc.util.FileEventListener;
import com.ixdaria.obx.cxp.cloud.BackupSet;
import com.ixdaria.office365.FileSystemClient;
import com.ixdaria.outlook.OutlookManager;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The restore of a Microsoft 365 set into the Microsoft 365 tree: each item is written into the
 * mailbox or OneDrive of the user the target names ("Office 365/Users/&lt;user&gt;": the user it was
 * backed up from or another), into the folder it was backed up from (made when missing). A
 * message, event, contact or task is made anew in its folder; a file is uploaded in its place.
 */
public class Office365Restore extends ItemRestore
{
	private final OutlookManager mailbox;
	private final FileSystemClient drive;

	public Office365Restore(BackupSet backupSet, String target) throws Exception
	{
		super(backupSet);
		String upn = Office365BackupCommand.split(target)[2];
		String token = Office365BackupCommand.getAccessToken(backupSet);
		File tempDir = new File(new File(backupSet.getWorkingDir(), backupSet.getID()), "RestoreArea");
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
		drive = Office365BackupCommand.openDrive(token, upn);
	}

	@Override
	protected void write(String path, InputStream in) throws Exception
	{
		String[] parts = Office365BackupCommand.split(path);
		if ("OneDrive".equals(parts[3]))
		{
			drive.upload("/" + parts[4], in);
			return;
		}
		int slash = parts[4].lastIndexOf('/');
		mailbox.mkdirs(parts[4].substring(0, slash));
		try (OutputStream out = mailbox.getOutputStream(parts[4].substring(0, slash), parts[4].substring(slash + 1)))
		{
			in.transferTo(out);
		}
	}

	@Override
	protected void close()
	{
		mailbox.release();
	}
}
