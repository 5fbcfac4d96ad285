package com.ixdaria.restore;

import java.io.File;

/**
 * A backup source entry that is no file on this machine (an Office 365 user, mail or drive file):
 * its source path, the item it stands for, and the name shown for it (the path unless set).
 */
public abstract class VirtualFile extends File
{
	protected final ItemNode item;

	protected String displayName;

	protected VirtualFile(String path, ItemNode item)
	{
		super(path);
		this.item = item;
		// The shown name starts as the path.
		this.displayName = path;
	}

	public boolean isDir()
	{
		// An entry without an item is not a folder.
		return item != null && item.getNodeType() == NodeType.DIRECTORY;
	}

	public abstract String getItemId();

	public abstract String getTypeName();

	public abstract long getLastModified();

	public abstract ItemNode getItemNode();

	/**
	 * Two entries are equal when they have the same path and are both folders or both not.
	 */
	@Override
	public boolean equals(Object o)
	{
		if (!(o instanceof VirtualFile))
			return false;
		VirtualFile other = (VirtualFile) o;
		// A file and a folder with the same path are not equal.
		return getPath().equals(other.getPath()) && isDir() == other.isDir();
	}

	@Override
	public int hashCode()
	{
		// Path only: entries that are equal share a path, so the hash agrees with equals.
		return getPath().hashCode();
	}
}
