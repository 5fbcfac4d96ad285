package com.ixdaria.restore;

/**
 * An Office 365 item: its name, the title shown for it, its kind and whether it holds other items.
 * The name identifies it unless a subclass knows the service's id.
 */
public class Office365Item implements ItemNode
{
	protected final String name;

	protected final String title;

	protected final ItemType itemType;

	protected final NodeType nodeType;

	/**
	 * The constructor does not set this, so it reads 0 until a subclass assigns it.
	 */
	protected long lastModified;

	public Office365Item(String name, String title, ItemType itemType, NodeType nodeType)
	{
		this.name = name;
		this.title = title;
		this.itemType = itemType;
		this.nodeType = nodeType;
	}

	public String getId()
	{
		return name;
	}

	public ItemType getItemType()
	{
		return itemType;
	}

	/** The kind's name; an item of no kind is a folder or a file. */
	public String getTypeName()
	{
		if (itemType != null)
			return itemType.name();
		// Any node type other than DIRECTORY, null included, reads as "File".
		return nodeType == NodeType.DIRECTORY ? "Folder" : "File";
	}

	public long getLastModified()
	{
		return lastModified;
	}

	@Override
	public NodeType getNodeType()
	{
		return nodeType;
	}
}
