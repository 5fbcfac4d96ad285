package com.ixdaria.obx.core.backup.file;

/**
 * A backup request could not be built or submitted.
 */
public class RequestException extends Exception
{
	public RequestException(String message)
	{
		super(message);
	}

	/**
	 * Keeps the failure that stopped the request as its cause.
	 */
	public RequestException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
