package com.ixdaria.sharepoint;

/** A list of a site as Graph sends it. */
public class SiteList
{
	public String id;
	public String name;
	public String displayName;

	public String getId()
	{
		return id;
	}

	public String getName()
	{
		return name;
	}

	public String getTitle()
	{
		// The title is Graph's displayName, not its name.
		return displayName;
	}
}
