package com.ixdaria.backup;

/**
 * A block stream was aborted while its data was being written.
 */
public class StreamAbortException extends CbfsException
{
	public StreamAbortException(String message)
	{
		super(message);
	}

	/**
	 * The cause keeps the error that made the stream abort.
	 */
	public StreamAbortException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
