package com.ixdaria.restore;

/**
 * A transfer was aborted.
 */
public class TransferAbortedException extends CloudAccessException
{
	public TransferAbortedException(String message)
	{
		// Message only; no cause is kept.
		super(message);
	}
}
