package com.ixdaria.afc.microsoft;

import java.util.ArrayList;

/**
 * A failover cluster as its library reports it: its handle, name and groups; the groups with a
 * VM are kept apart by whether this node owns them.
 */
public class Cluster extends ClusterItem
{
	/**
	 * The library's handle of the cluster; 0 until setHandle is called.
	 */
	private long handle;
	private String description = "";
	/**
	 * Every group of the cluster; the local and remote lists are filled apart, through
	 * addLocalGroup and addRemoteGroup.
	 */
	private final ArrayList groups = new ArrayList();
	private final ArrayList localGroups = new ArrayList();
	private final ArrayList remoteGroups = new ArrayList();

	public long getHandle()
	{
		return handle;
	}

	public void setHandle(long handle)
	{
		this.handle = handle;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public String getClusterName()
	{
		return name;
	}

	/** The cluster in paths: its id when it has one, else its name. */
	public String getPathName()
	{
		// guid starts empty, so a cluster whose id was never set is named by its name.
		return guid.length() > 0 ? guid : name;
	}

	public ArrayList getGroups()
	{
		return groups;
	}

	public void addLocalGroup(ClusterGroup group)
	{
		localGroups.add(group);
	}

	public void addRemoteGroup(ClusterGroup group)
	{
		remoteGroups.add(group);
	}

	public ArrayList getLocalGroups()
	{
		return localGroups;
	}

	public ArrayList getRemoteGroups()
	{
		return remoteGroups;
	}

	/** The groups whose disks this node serves itself (the groups it owns). */
	public ArrayList getDisks()
	{
		// Returns the very list getLocalGroups returns, so a change through either shows in both.
		return localGroups;
	}

	/** The groups on volumes served by other nodes (each reached through its owner). */
	public ArrayList getVolumes()
	{
		return remoteGroups;
	}

	/** The items listed under the cluster: its groups. */
	public ArrayList getItems()
	{
		return groups;
	}
}
