package com.ixdaria.backup;

/**
 * A local folder (or mounted share) destination; its top folder is the home path.
 */
public class LocalDiskConfig extends CloudConfig
{
	public LocalDiskConfig()
	{
	}

	public LocalDiskConfig(String name, String topDir)
	{
		setName(name);
		setHomePath(topDir);
	}

	public String getBasePath()
	{
		return getHomePath();
	}

	@Override
	public String getType()
	{
		return "Local";
	}
}
