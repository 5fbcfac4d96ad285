package com.ixdaria.backup;

/**
 * The settings of a destination on a replication server: its host and port and the account the
 * replication is sent with; the home path is the destination's top folder there.
 */
public class ReplicationServerDest extends CloudConfig
{
	private String host;
	private int port;
	private String userName;
	private String password;

	/**
	 * Leaves host, user name and password null and port 0.
	 */
	public ReplicationServerDest()
	{
	}

	public ReplicationServerDest(String name, String host, int port, String userName, String password, String topDir)
	{
		setName(name);
		this.host = host;
		this.port = port;
		this.userName = userName;
		this.password = password;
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

	public String getUserName()
	{
		return userName;
	}

	public String getPassword()
	{
		return password;
	}
}
