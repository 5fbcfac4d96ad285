package com.ixdaria.backup;

/**
 * A shared-block stream was stopped while its block was still being written.
 */
public class StreamAbortException extends AbortException
{
	public StreamAbortException(String message)
	{
		super(message);
	}

	public StreamAbortException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
