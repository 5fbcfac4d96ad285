package com.ixdaria.backup;

/**
 * The settings of a destination on Rackspace Cloud Files: the Rackspace user name and API key,
 * given to Rackspace's identity service (v2.0; Rackspace's own unless another is set), the region
 * whose Cloud Files endpoint is used (e.g. DFW, ORD, IAD, LON, SYD, HKG; none: the first the
 * catalog names) and the container; the home path is the destination's top folder in the
 * container.
 */
public class RackspaceConfig extends CloudConfig
{
	/**
	 * The identity v2.0 base; RackspaceManager drops trailing slashes and adds "/tokens".
	 */
	public static final String DEFAULT_AUTH_URL = "https://identity.api.rackspacecloud.com/v2.0";

	/**
	 * Kept only by the no-arg constructor; the full constructor replaces it with its argument,
	 * even null.
	 */
	private String authUrl = DEFAULT_AUTH_URL;
	private String userName;
	private String apiKey;
	/**
	 * Null or empty means the first object-store endpoint of the catalog; it is matched ignoring
	 * case.
	 */
	private String region;
	private String containerName;

	/**
	 * Leaves every field null except authUrl, which keeps the default.
	 */
	public RackspaceConfig()
	{
	}

	public RackspaceConfig(String name, String authUrl, String userName, String apiKey, String region, String containerName, String topDir)
	{
		setName(name);
		this.authUrl = authUrl;
		this.userName = userName;
		this.apiKey = apiKey;
		this.region = region;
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

	public String getRegion()
	{
		return region;
	}

	public String getContainerName()
	{
		return containerName;
	}
}
