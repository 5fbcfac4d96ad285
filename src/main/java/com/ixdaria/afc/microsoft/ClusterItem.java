package com.ixdaria.afc.microsoft;

/**
 * An item of a failover cluster (the cluster, a node, a group): its name, id, display name and
 * the path of its parent in the cluster's tree. The cluster library fills it in.
 */
public class ClusterItem
{
	/**
	 * All four start empty, so an item whose fields were never set gives empty strings rather than
	 * null.
	 */
	protected String name = "";
	protected String guid = "";
	protected String displayName = "";
	protected String parentPath = "";

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getGuid()
	{
		return guid;
	}

	public void setGuid(String guid)
	{
		this.guid = guid;
	}

	public String getDisplayName()
	{
		return displayName;
	}

	public void setDisplayName(String displayName)
	{
		this.displayName = displayName;
	}

	public String getParentPath()
	{
		return parentPath;
	}

	public void setParentPath(String parentPath)
	{
		this.parentPath = parentPath;
	}
}
