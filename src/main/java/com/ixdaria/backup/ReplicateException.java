package com.ixdaria.backup;

/**
 * A destination operation of a backup or replication failed; the base of the Cloud*Expt errors.
 */
public class ReplicateException extends CloudException
{
	public ReplicateException(String msg)
	{
		super(msg);
	}

	/**
	 * Keeps the cause, so the underlying error stays in the exception chain.
	 */
	public ReplicateException(String msg, Throwable t)
	{
		super(msg, t);
	}
}
