package com.ixdaria.backup;

/**
 * The index work was stopped by its user or by the job's abort.
 */
public class AbortException extends CbfsException
{
	public AbortException(String message)
	{
		super(message);
	}

	public AbortException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
