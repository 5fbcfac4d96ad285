/*
 * Thrown with a message, and optionally a cause, when replication fails.
 */
package com.ixdaria.backup;

public class ReplicationException extends CloudException
{
	public ReplicationException(String msg)
	{
		super(msg);
	}

	public ReplicationException(String msg, Throwable cause)
	{
		super(msg, cause);
	}
}
