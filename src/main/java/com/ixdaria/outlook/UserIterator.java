package com.ixdaria.outlook;

import com.ixdaria.exchange.NamedEntry;

import java.util.Iterator;

/**
 * The mailboxes EWS lists for a manager, one entry (named by the mailbox's address) at a time.
 */
public class UserIterator
{
	private final MailboxManager manager;
	private final Iterator entries;
	private final boolean debug;

	public UserIterator(MailboxManager manager, Iterator entries, boolean debug)
	{
		this.manager = manager;
		this.entries = entries;
		this.debug = debug;
	}

	public boolean hasNext()
	{
		return entries.hasNext();
	}

	public FileAttribute nextEntry()
	{
		// Every entry must be a NamedEntry; anything else fails with ClassCastException.
		NamedEntry e = (NamedEntry) entries.next();
		if (debug) System.out.println("[UserIterator] " + e.getPath());
		// Without a display name, the address is also used as the shown name.
		return new ListEntry(e.getPath(), e.getDisplayName() != null ? e.getDisplayName() : e.getPath(), ItemType.USER);
	}
}
