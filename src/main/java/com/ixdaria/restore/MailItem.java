package com.ixdaria.restore;

/**
 * An item of a mailbox read through MAPI, known by its entry id.
 */
public class MailItem extends Office365Item
{
	private final String entryId;

	public MailItem(String entryId, String title, ItemType itemType, boolean isDirectory)
	{
		// The entry id also serves as the item's id; isDirectory picks the node type.
		super(entryId, title, itemType, isDirectory ? NodeType.DIRECTORY : NodeType.FILE);
		this.entryId = entryId;
	}

	public String getEntryId()
	{
		return entryId;
	}
}
