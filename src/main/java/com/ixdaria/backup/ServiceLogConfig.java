package com.ixdaria.backup;

/**
 * The settings of a destination on the backup server's log-syncing service: the server's address
 * (http://host:port and the web application's path) and the user's login there; the home path is
 * the destination's top folder under the user's home on the server.
 */
public class ServiceLogConfig extends CloudConfig
{
	private String serverUrl;
	private String userName;
	/**
	 * Kept as given and passed to ObsAccount by ServiceLogSyncer.
	 */
	private String password;

	public ServiceLogConfig()
	{
	}

	public ServiceLogConfig(String name, String serverUrl, String userName, String password, String topDir)
	{
		setName(name);
		this.serverUrl = serverUrl;
		this.userName = userName;
		this.password = password;
		setHomePath(topDir);
	}

	public String getServerUrl()
	{
		return serverUrl;
	}

	public String getUserName()
	{
		return userName;
	}

	public String getPassword()
	{
		return password;
	}
}
