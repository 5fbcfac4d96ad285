package com.ixdaria.backup;

/**
 * A pair of names the Hyper-V and SQL Server code files together: a disk path or VM name with
 * the host holding it, or a key with its value. getPath and getVmName read the first, getHost
 * and getValue the second.
 */
public class DiskEntry
{
	/**
	 * The key backs getKey, getPath and getVmName alike, and the value backs getValue and getHost.
	 */
	private final String key;
	private final String value;

	public DiskEntry(String key, String value)
	{
		this.key = key;
		this.value = value;
	}

	public String getKey()
	{
		return key;
	}

	public String getPath()
	{
		return key;
	}

	public String getVmName()
	{
		return key;
	}

	public String getValue()
	{
		return value;
	}

	public String getHost()
	{
		return value;
	}
}
