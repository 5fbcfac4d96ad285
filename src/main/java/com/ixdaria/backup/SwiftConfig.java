package com.ixdaria.backup;

/**
 * The settings of a destination on OpenStack Swift: the authentication URL (v1: the user name and
 * key are exchanged there for a token and the account's storage URL), the account and the
 * container; the home path is the destination's top folder in the container.
 */
public class SwiftConfig extends CloudConfig
{
	private String authUrl;
	private String userName;
	private String apiKey;
	private String containerName;

	/**
	 * All fields stay null with this constructor.
	 */
	public SwiftConfig()
	{
	}

	/**
	 * topDir becomes the home path, the destination's top folder in the container. name is the
	 * destination's name.
	 */
	public SwiftConfig(String name, String authUrl, String userName, String apiKey, String containerName, String topDir)
	{
		setName(name);
		this.authUrl = authUrl;
		this.userName = userName;
		this.apiKey = apiKey;
		this.containerName = containerName;
		setHomePath(topDir);
	}

	public String getAuthUrl()
	{
		return authUrl;
	}

	public String getUserName()
	{
		return userName;
	}

	public String getApiKey()
	{
		return apiKey;
	}

	public String getContainerName()
	{
		return containerName;
	}
}
