package com.ixdaria.backup;

/**
 * What the last successful job of an item recorded: the client version that ran it.
 */
public class LastJobInfo
{
	private final String clientVersion;

	public LastJobInfo(String clientVersion)
	{
		this.clientVersion = clientVersion;
	}

	public String getClientVersion()
	{
		return clientVersion;
	}
}
