package com.ixdaria.backup;

/**
 * The connection to a remote resource failed.
 */
public class ConnectionException extends Exception
{
	public ConnectionException(String sMsg)
	{
		super(sMsg);
	}

	/**
	 * Keeps the underlying failure as the cause.
	 */
	public ConnectionException(String sMsg, Throwable t)
	{
		super(sMsg, t);
	}
}
