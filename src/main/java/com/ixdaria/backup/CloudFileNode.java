package com.ixdaria.backup;

/**
 * An item of a cloud source as its client reads it: the destination entry's name, kind, time and
 * size, with the item's full path in the source and, where the client reads them, its
 * permissions.
 */
public class CloudFileNode extends CloudEntry
{
	private final String path;
	private String permission = "";

	public CloudFileNode(String path, EntryType type, long lastModified, long size)
	{
		// The name is what follows the last "/": "a/b.txt" gives "b.txt", and a path with no "/"
		// is its own name. Version is 0 and neither flag is set.
		super(path.substring(path.lastIndexOf('/') + 1), type, lastModified, size, 0L, false, false);
		this.path = path;
	}

	public String getPath()
	{
		return path;
	}

	public boolean isDirectory()
	{
		return getType() == EntryType.DIR;
	}

	public String getPermission()
	{
		return permission;
	}

	public void setPermission(String permission)
	{
		// Null is stored as "", so getPermission never returns null.
		this.permission = permission == null ? "" : permission;
	}
}
