package com.ixdaria.outlook;

/**
 * The public folder store of the tree, with its root folder.
 */
public class PublicFolderEntry extends ListEntry
{
	private final Folder root;

	public PublicFolderEntry(String name, ItemType itemType, Folder root)
	{
		super(name, itemType);
		this.root = root;
	}

	@Override
	public Folder getFolder()
	{
		return root;
	}

	@Override
	public com.ixdaria.exchange.FolderId getFolderId()
	{
		// Taken from the root folder given at construction; a null root fails here.
		return root.getFolderId();
	}
}
