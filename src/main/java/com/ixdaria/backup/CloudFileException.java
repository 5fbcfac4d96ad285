package com.ixdaria.backup;

/**
 * A file on the destination storage could not be read or written.
 */
public class CloudFileException extends QueryException
{
	public CloudFileException(String message)
	{
		super(message);
	}

	public CloudFileException(String message, Throwable cause)
	{
		super(message);
		// The super constructor takes only the message, so the cause is set here.
		initCause(cause);
	}
}
