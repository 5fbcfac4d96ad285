package com.ixdaria.restore;

/**
 * The settings of the client's connections to the backup server: how long a request may take.
 */
public class ConnectionConfiguration
{
	private final long timeout;

	/**
	 * Stored unchecked, in milliseconds; zero or negative values pass through as they are.
	 */
	public ConnectionConfiguration(long timeout)
	{
		this.timeout = timeout;
	}

	/** The time a request may take, in milliseconds. */
	public long getTimeout()
	{
		return timeout;
	}
}
