package com.ixdaria.afc.microsoft;

/**
 * A SQL Server instance with the version of its server.
 */
public class InstanceInfo
{
	private final String name;
	/**
	 * The version is kept as text, as it was reported; it is not parsed here.
	 */
	private final String version;

	public InstanceInfo(String name, String version)
	{
		this.name = name;
		this.version = version;
	}

	public String getName()
	{
		return name;
	}

	public String getVersion()
	{
		return version;
	}
}
