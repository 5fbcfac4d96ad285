package com.ixdaria.backup;

/**
 * The settings of a destination on an FTP server: where it is and the account; the home path is
 * the destination's top folder on the server.
 */
public class FtpConfig extends CloudConfig
{
	private String host;
	/**
	 * 21 is the standard FTP control port, kept where the no-argument constructor is used.
	 */
	private int port = 21;
	private String username;
	private String password;

	public FtpConfig()
	{
	}

	public FtpConfig(String name, String host, int port, String username, String password, String topDir)
	{
		setName(name);
		this.host = host;
		this.port = port;
		this.username = username;
		this.password = password;
		// topDir becomes the home path, the destination's top folder on the server.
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

	public String getUsername()
	{
		return username;
	}

	public String getPassword()
	{
		return password;
	}
}
