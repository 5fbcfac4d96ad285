/*
 * Replication exception built from a message and the cause that led to it.
 */
package com.ixdaria.backup;

public class CloudChainedExpt
	extends ReplicateException
{
	public CloudChainedExpt(String msg, Throwable t)
	{
		super(msg, t);
	}
}
