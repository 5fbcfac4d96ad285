package com.ixdaria.backup;

/**
 * The index operation stopped because the job was aborted.
 */
public class AbortException extends CbfsException
{
	public AbortException(String message)
	{
		super(message);
	}

	/**
	 * Keeps the exception that led to the abort as the cause.
	 */
	public AbortException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
