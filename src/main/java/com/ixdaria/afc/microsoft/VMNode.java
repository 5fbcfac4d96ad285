package com.ixdaria.afc.microsoft;

/**
 * A node of the Hyper-V selection tree: the virtual root, a host or cluster, a group, a VM or a
 * disk. Its path is its parent's path and its name joined by "\".
 */
public class VMNode implements VMEntry
{
	protected final String parentPath;
	protected final String type;
	protected final String name;
	protected final String displayName;

	public VMNode(String parentPath, String type, String name, String displayName)
	{
		// A null parent becomes "", so getPath never builds "null\name" and the top-level case
		// still applies.
		this.parentPath = parentPath == null ? "" : parentPath;
		this.type = type;
		this.name = name;
		this.displayName = displayName;
	}

	public String getName()
	{
		return name;
	}

	public String getDisplayName()
	{
		return displayName;
	}

	public String getType()
	{
		return type;
	}

	public String getParentPath()
	{
		return parentPath;
	}

	public String getPath()
	{
		// Example: parent "host1" and name "vm1" give "host1\vm1"; an empty parent gives just
		// "vm1".
		return parentPath.length() == 0 ? name : parentPath + "\\" + name;
	}

	public String getFullPath()
	{
		return getPath();
	}

	@Override
	public String toString()
	{
		return getPath();
	}
}
