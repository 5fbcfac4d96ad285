package com.ixdaria.restore;

/**
 * A storage manager could not be set up.
 */
public class CloudInitException extends RuntimeException
{
	/**
	 * A RuntimeException, so callers need not declare it; the cause of the failed setup is kept.
	 */
	public CloudInitException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
