/*
 * Replication exception that carries a message and an underlying cause unchanged.
 */
package com.ixdaria.backup;

public class CloudPassthroughExpt
	extends ReplicateException
{
	public CloudPassthroughExpt(String msg, Throwable t)
	{
		super(msg, t);
	}
}
