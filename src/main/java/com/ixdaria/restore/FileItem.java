package com.ixdaria.restore;

/**
 * An item of a mailbox (a mail, contact, event ... or a folder of them), known by the service's
 * unique id, with the message class of the item and the class of the folder it sits in.
 */
public class FileItem extends Office365Item
{
	private final String uniqueId;

	private final String itemClass;

	private final String folderClass;

	public FileItem(String uniqueId, String title, ItemType itemType, boolean isDirectory, String itemClass, String folderClass, long lastModified)
	{
		// The unique id doubles as the base item's id, and the directory flag picks the node type.
		super(uniqueId, title, itemType, isDirectory ? NodeType.DIRECTORY : NodeType.FILE);
		this.uniqueId = uniqueId;
		this.itemClass = itemClass;
		this.folderClass = folderClass;
		this.lastModified = lastModified;
	}

	public String getUniqueId()
	{
		return uniqueId;
	}

	public String getItemClass()
	{
		return itemClass;
	}

	public String getFolderClass()
	{
		return folderClass;
	}

	/**
	 * Items of two kinds sort in the kinds' order; null when the kinds do not decide (the same
	 * kind, or either unknown).
	 */
	public static Integer compareTypes(ItemType first, ItemType second)
	{
		if (first == null || second == null || first == second)
			return null;
		// Sorting follows the declaration order of ItemType, so reordering its constants reorders
		// items.
		return Integer.valueOf(Integer.compare(first.ordinal(), second.ordinal()));
	}

	/**
	 * By title (a null title first), then by unique id.
	 */
	public int compareItem(FileItem other)
	{
		int c = compare(title, other.title);
		// Equal titles fall back to the unique id, so the order stays fixed.
		return c != 0 ? c : compare(uniqueId, other.uniqueId);
	}

	private static int compare(String a, String b)
	{
		// Null sorts before any text; two nulls are equal.
		if (a == null)
			return b == null ? 0 : -1;
		return b == null ? 1 : a.compareTo(b);
	}
}
