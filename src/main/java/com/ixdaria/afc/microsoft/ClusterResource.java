package com.ixdaria.afc.microsoft;

import java.util.HashMap;

/**
 * A resource of a cluster group (a physical disk, a VM ...): its name, type, where it is and its
 * properties.
 */
public class ClusterResource
{
	private final String name;
	private final String displayName;
	private final String type;
	private final String location;
	/**
	 * Starts empty and is filled through getProperties, which returns this same map.
	 */
	private final HashMap properties = new HashMap();

	public ClusterResource(String name, String displayName, String type, String location)
	{
		this.name = name;
		this.displayName = displayName;
		this.type = type;
		this.location = location;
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

	public String getLocation()
	{
		return location;
	}

	public HashMap getProperties()
	{
		return properties;
	}

	/**
	 * Unlike the other fields, the path is set after construction; it starts empty.
	 */
	private String path = "";

	/** The resource's type as the cluster names it ("Virtual Machine", "Physical Disk" ...); see getType. */
	public String getResourceType()
	{
		return type;
	}

	/** Where the resource is in the cluster's tree. */
	public String getPath()
	{
		return path;
	}

	public void setPath(String path)
	{
		this.path = path;
	}
}
