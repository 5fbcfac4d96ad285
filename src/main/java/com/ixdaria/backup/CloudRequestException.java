package com.ixdaria.backup;


/**
 * A request to the destination storage failed.
 */
public class CloudRequestException extends CloudFileException
{
	public CloudRequestException(String message, Throwable cause)
	{
		// The cause is kept through CloudFileException's initCause.
		super(message, cause);
	}
}
