package com.ixdaria.afc.microsoft;

/**
 * A VM of a Hyper-V host as listed: its name, the host running it and where its files are.
 */
public class VmItem
{
	private final String name;
	private final String hostName;
	private final String location;

	/**
	 * All three values are stored as given, with no null check.
	 */
	public VmItem(String name, String hostName, String location)
	{
		this.name = name;
		this.hostName = hostName;
		this.location = location;
	}

	public String getName()
	{
		return name;
	}

	public String getHostName()
	{
		return hostName;
	}

	public String getLocation()
	{
		return location;
	}
}
