package com.ixdaria.cloud;

/**
 * The settings of one Amazon Cloud Drive destination that its services read: its ID and, as a
 * destination, its name, the API endpoint, the access token and the top folder (home path).
 */
public class CloudDriveConfig extends com.ixdaria.backup.CloudConfig
{
	private final String id;
	private String endpoint;
	private String accessToken;

	public CloudDriveConfig(String id)
	{
		this.id = id;
	}

	/**
	 * Name and home path go through the CloudConfig setters. The one-argument constructor leaves
	 * endpoint and token null.
	 */
	public CloudDriveConfig(String id, String name, String endpoint, String accessToken, String topDir)
	{
		this(id);
		setName(name);
		setHomePath(topDir);
		this.endpoint = endpoint;
		this.accessToken = accessToken;
	}

	/**
	 * The destination's ID.
	 */
	public String getId()
	{
		return id;
	}

	public String getEndpoint()
	{
		return endpoint;
	}

	public String getAccessToken()
	{
		return accessToken;
	}
}
