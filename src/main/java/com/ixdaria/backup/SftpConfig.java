package com.ixdaria.backup;

import com.ixdaria.restore.ConnectionConfig;
import com.ixdaria.restore.ProxyConfig;

/**
 * The settings of a destination on an SFTP server: where it is, the account, the server's host
 * key (Base64; empty until the first connection takes it) and an optional HTTP proxy; the home
 * path is the destination's top folder on the server.
 */
public class SftpConfig extends CloudConfig implements ConnectionConfig
{
	private String host;
	/**
	 * Stays 22, the usual SSH port, when the no-argument constructor is used.
	 */
	private int port = 22;
	private String userName;
	private String password;
	/**
	 * Null or empty until the first connection; SftpManager.keepHostKey fills it only then and
	 * never overwrites a key already set.
	 */
	private String hostKey;
	private ProxyConfig proxy;

	public SftpConfig()
	{
	}

	public SftpConfig(String name, String host, int port, String userName, String password, String hostKey, String topDir)
	{
		setName(name);
		this.host = host;
		this.port = port;
		this.userName = userName;
		this.password = password;
		this.hostKey = hostKey;
		// The top folder on the server, under which the destination's paths resolve.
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

	public String getHostKey()
	{
		return hostKey;
	}

	public void setHostKey(String hostKey)
	{
		this.hostKey = hostKey;
	}

	public ProxyConfig getProxy()
	{
		return proxy;
	}

	public void setProxy(ProxyConfig proxy)
	{
		this.proxy = proxy;
	}
}
