package com.ixdaria.cloud;

/**
 * The settings of one Amazon Cloud Drive destination that its services read.
 */
public class CloudDriveConfig
{
	private final String id;

	public CloudDriveConfig(String id)
	{
		this.id = id;
	}

	/**
	 * The destination's ID.
	 */
	public String getId()
	{
		return id;
	}
}
