/*
 * Turns each mailbox from the wrapped iterator into a directory entry named by its address. While
 * doing so, it stores on the owner the mailbox whose address equals the owner's accountId.
 */
package com.ixdaria.exchange;

import com.ixdaria.ani.fsutil.FileType;
import com.ixdaria.ani.fsutil.FolderIterator;

import java.util.Iterator;

class MailboxIterator extends FolderIterator
{
	final MultiAccountExchangeManager owner;
	private Iterator iterator;

	public MailboxIterator(MultiAccountExchangeManager owner, Iterator iterator)
	{
		this.owner = owner;
		this.iterator = iterator;
	}

	public boolean hasNext()
	{
		return iterator.hasNext();
	}

	public FileAttribute next()
	{
		ExchangeMailbox mailbox = (ExchangeMailbox) iterator.next();
		// Uses an exact, case-sensitive equals, so selectedUser is set only if iteration reaches
		// that mailbox.
		if (mailbox.getAddress().equals(owner.accountId))
		{
			owner.selectedUser = mailbox;
		}

		return new FileAttribute(mailbox.getAddress(), FileType.DIRECTORY);
	}
}
