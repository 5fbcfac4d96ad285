package com.ixdaria.restore;

/**
 * The local index is not in the state the operation needs (not open, already closed).
 */
public class IndexStateException extends BackupException
{
	/**
	 * The form without a cause; the two-argument form keeps the underlying error.
	 */
	public IndexStateException(String message)
	{
		super(message);
	}

	public IndexStateException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
