package com.ixdaria.restore;

/**
 * The path of a mailbox item, split into the folder path and the item's id (its last segment).
 */
public class ItemPath
{
	private final String parentPath;

	private final String itemId;

	public ItemPath(String path)
	{
		// With no '/', the whole path is the id and the parent is "". E.g. "Inbox/Sub/42" gives
		// "Inbox/Sub" and "42", and a trailing '/' gives an empty id.
		int i = path.lastIndexOf('/');
		this.parentPath = i < 0 ? "" : path.substring(0, i);
		this.itemId = path.substring(i + 1);
	}

	public String getParentPath()
	{
		return parentPath;
	}

	public String getItemId()
	{
		return itemId;
	}
}
