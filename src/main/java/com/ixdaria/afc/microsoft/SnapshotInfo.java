package com.ixdaria.afc.microsoft;

/**
 * A checkpoint taken on a Hyper-V host: the host and its name.
 */
public class SnapshotInfo
{
	private final String host;
	private final String name;

	/**
	 * Both values are stored as given; null is not checked.
	 */
	public SnapshotInfo(String host, String name)
	{
		this.host = host;
		this.name = name;
	}

	public String getHost()
	{
		return host;
	}

	public String getName()
	{
		return name;
	}
}
