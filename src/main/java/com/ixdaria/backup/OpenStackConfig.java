package com.ixdaria.backup;

/**
 * The settings of a destination on OpenStack object storage signed in through the identity
 * service (Keystone v2.0): the service's host, port and scheme, the tenant (project), the user and
 * password, and the container; the home path is the destination's top folder in the container.
 */
public class OpenStackConfig extends CloudConfig
{
	private String host;
	private int port;
	/**
	 * This flag decides whether the identity service is reached over HTTPS or plain HTTP.
	 */
	private boolean https;
	private String tenantId;
	private String userName;
	private String password;
	private String containerName;

	/**
	 * Port stays 0, https stays false and every string stays null until set.
	 */
	public OpenStackConfig()
	{
	}

	/**
	 * topDir is stored as the home path inside the container. The port is kept as given, without a
	 * range check.
	 */
	public OpenStackConfig(String name, String host, int port, boolean https, String tenantId, String userName, String password, String containerName,
			String topDir)
	{
		setName(name);
		this.host = host;
		this.port = port;
		this.https = https;
		this.tenantId = tenantId;
		this.userName = userName;
		this.password = password;
		this.containerName = containerName;
		setHomePath(topDir);
	}

	public String getHost()
	{
		return host;
	}

	public int getPort()
	{
		return port;
	}

	public boolean isHttps()
	{
		return https;
	}

	public String getTenantId()
	{
		return tenantId;
	}

	public String getUserName()
	{
		return userName;
	}

	public String getPassword()
	{
		return password;
	}

	public String getContainerName()
	{
		return containerName;
	}
}
