package com.ixdaria.restore;

import com.ixdaria.afc.microsoft.exchange.mapi.MAPIExMessageBackupManager;
import com.ixdaria.afc.microsoft.exchange.mapi.MapiException;

import java.io.File;
import java.util.List;

/**
 * One item of a mail backup: a mailbox, or one message of it (by its folder path and file name).
 * Backing it up writes its messages through the MAPI manager into the target folder, under the
 * mailbox's name.
 */
public class MailboxBackupItem
{
	private final String mailbox;

	private final String folderPath;

	private final String itemName;

	private final MAPIExMessageBackupManager mapiManager;

	private final String targetPath;

	public MailboxBackupItem(String mailbox, String folderPath, String itemName, MAPIExMessageBackupManager mapiManager, String targetPath)
	{
		this.mailbox = mailbox;
		this.folderPath = folderPath;
		this.itemName = itemName;
		this.mapiManager = mapiManager;
		this.targetPath = targetPath;
	}

	/** MAILBOX, or MAILBOX/FOLDER PATH/ITEM for a message. */
	public String getName()
	{
		// A null itemName means the whole mailbox; e.g. mailbox MB, folder Inbox and item m1 give
		// MB/Inbox/m1.
		return itemName == null ? mailbox : mailbox + "/" + folderPath + "/" + itemName;
	}

	/** Writes the item's messages into TARGET/MAILBOX/...; returns the files written. */
	public List backup() throws MapiException
	{
		// Every item of one mailbox writes under the same TARGET/MAILBOX folder, whether it is the
		// whole mailbox or one message.
		return mapiManager.exportMessages(mailbox, folderPath, itemName, new File(targetPath, mailbox));
	}
}
