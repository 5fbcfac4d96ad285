package com.ixdaria.restore;

/**
 * One connection an HttpPostClient made: the host it was asked for and the address it reached.
 */
public class HttpPostConnection
{
	/**
	 * The host passed to post, even when the active host was the one connected to.
	 */
	private final String host;

	private final String remoteHost;

	public HttpPostConnection(String host, String remoteHost)
	{
		this.host = host;
		this.remoteHost = remoteHost;
	}

	public String getHost()
	{
		return host;
	}

	/** The server's address this connection reached; null when it could not be resolved. */
	public String getRemoteHost()
	{
		return remoteHost;
	}
}
