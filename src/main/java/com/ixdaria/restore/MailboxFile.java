/*
 * Office365File backed by a mail item, whose equality depends on the item's entry id.
 */
package com.ixdaria.restore;

import com.ixdaria.afc.util.StringUtil;

public class MailboxFile extends Office365File implements MailboxEntry
{
	public MailboxFile(String path, MailItem mailboxItem)
	{
		// The one-argument form uses the path as the name and the title too.
		this(path, path, path, mailboxItem);
	}

	public MailboxFile(String path, String name, String title, MailItem mailboxItem)
	{
		super(path, name, title, mailboxItem);
	}

	public MailItem getMailboxItem()
	{
		return (MailItem) item;
	}
	
	@Override
	public boolean equals(Object oToCompare)
	{
		// Equal only to another MailboxFile that the base comparison accepts and whose mail item
		// has the same entry id.
		if (!(oToCompare instanceof MailboxFile))
		{
			return false;
		}
		
		if (!super.equals(oToCompare))
		{
			return false;
		}
		
		MailboxFile oMailboxFileToCompare = (MailboxFile) oToCompare;
		
		if (!StringUtil.isEqual(this.getMailboxItem().getEntryId(), oMailboxFileToCompare.getMailboxItem().getEntryId()))
		{
			return false;
		}
		
		return true;
	}
	
	@Override
	public Office365Item getOfficeItem()
	{
		return getMailboxItem();
	}
	
	@Override
	public ItemNode getItemNode()
	{
		return getMailboxItem();
	}
}
