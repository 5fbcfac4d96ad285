/*
 * Replication exception for bad parameters. Each constructor prefixes the message, the no-argument
 * form uses a placeholder, and ResumableStreamSource.openStream declares it.
 */
package com.ixdaria.backup;

public class InvalidParameterExpt
	extends ReplicateException
{
	public InvalidParameterExpt()
	{
		this("No exception messages defined");
	}

	public InvalidParameterExpt(String msg)
	{
		super("[CloudException.InvalidParameterExpt] " + msg);
	}

	public InvalidParameterExpt(String msg, Throwable t)
	{
		super("[CloudException.InvalidParameterExpt] " + msg, t);
	}
}
