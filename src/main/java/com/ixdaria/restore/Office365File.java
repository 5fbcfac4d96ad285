/*
 * Exposes an Office365Item as a VirtualFile and stores a local name and a remote title beside it.
 * The constructors chain into the last one, which hands the item to the base class. The id, type
 * and last-modified getters read through getOfficeItem.
 */
package com.ixdaria.restore;

public class Office365File extends VirtualFile implements Office365Entry
{
	String name;
	String title;

	public Office365File(String path, String name, String title, ItemType itemType, boolean isDirectory)
	{
		// The flag picks NodeType.DIRECTORY or FILE, and the same name and title go to both the
		// new item and this file.
		this(path, name, title, new Office365Item(name, title, itemType, isDirectory ? NodeType.DIRECTORY : NodeType.FILE));
	}

	/**
	 * The path is used as name and title too.
	 */
	public Office365File(String path, Office365Item item)
	{
		this(path, path, path, item);
	}

	public Office365File(String path, String name, String title, Office365Item item)
	{
		super(path, item);
		
		this.name = name;
		this.title = title;
	}

	public Office365Item getOfficeItem()
	{
		// Every constructor passes an Office365Item, so this cast holds as long as the base class
		// keeps that item.
		return (Office365Item) item;
	}

	@Override
	public String getItemId()
	{
		return getOfficeItem().getId();
	}

	@Override
	public String getTypeName()
	{
		return getOfficeItem().getTypeName();
	}

	@Override
	public long getLastModified()
	{
		return getOfficeItem().getLastModified();
	}
	
	public String getLocalName()
	{
		return name;
	}
	
	public String getRemoteName()
	{
		return title;
	}
	
	/**
	 * Only type and the VirtualFile check matter; name and title are not compared.
	 */
	@Override
	public boolean equals(Object oToCompare)
	{
		if (!(oToCompare instanceof Office365File))
		{
			return false;
		}
		
		if (!super.equals(oToCompare))
		{
			return false;
		}
		
		return true;
	}
	
	@Override
	public ItemNode getItemNode()
	{
		return getOfficeItem();
	}
}
