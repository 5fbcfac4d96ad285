package com.ixdaria.restore;

/**
 * The client's connections to the backup server, with their configuration.
 */
public class ConnectionManager
{
	private final ConnectionConfiguration configuration;

	public ConnectionManager(ConnectionConfiguration configuration)
	{
		this.configuration = configuration;
	}

	/**
	 * The same configuration object it was built with.
	 */
	public ConnectionConfiguration getConfiguration()
	{
		return configuration;
	}
}
