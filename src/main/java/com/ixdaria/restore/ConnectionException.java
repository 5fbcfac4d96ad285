package com.ixdaria.restore;

/**
 * A service of a source cannot be reached.
 */
public class ConnectionException extends CloudException2
{
	/**
	 * cause is the failure from the service, kept for stack traces.
	 */
	public ConnectionException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
