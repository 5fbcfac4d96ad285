package com.ixdaria.obx.cxp.cloud;

/**
 * A destination on an FTP server: the top directory is a folder on the server, reached with the
 * server's address and a login.
 */
public class FtpDestination extends AbstractDestination
{
	/**
	 * Fields start empty, not null, until set.
	 */
	private String host = "";

	/**
	 * 21 is FTP's standard control port, used until setPort gives another.
	 */
	private int port = 21;

	private String username = "";

	private String password = "";

	public String getHost()
	{
		return host;
	}

	public void setHost(String host)
	{
		this.host = host;
	}

	public int getPort()
	{
		return port;
	}

	public void setPort(int port)
	{
		this.port = port;
	}

	public String getUsername()
	{
		return username;
	}

	public void setUsername(String username)
	{
		this.username = username;
	}

	public String getPassword()
	{
		return password;
	}

	public void setPassword(String password)
	{
		this.password = password;
	}
}
