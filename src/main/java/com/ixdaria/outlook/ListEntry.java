package com.ixdaria.outlook;

/**
 * A folder of the Microsoft 365 tree that the manager makes itself (the service, the users and
 * groups roots, a user, a group, the areas under them): its name (the path segment), display name
 * and kind.
 */
public class ListEntry extends FileAttribute
{
	private final ItemType itemType;

	public ListEntry(String name, ItemType itemType)
	{
		// The display name is the name itself.
		this(name, name, itemType);
	}

	public ListEntry(String name, String displayName, ItemType itemType)
	{
		// The name is passed twice: once as the name and once more further on.
		super(name, displayName, EntryType.DIRECTORY, name, null, 0, 0);
		this.itemType = itemType;
	}

	public ItemType getItemType()
	{
		return itemType;
	}
}
