package com.ixdaria.cloud;

/**
 * A failure of the local metadata cache of a cloud destination.
 */
public class CacheException extends CloudException
{
	/**
	 * A CloudException, so callers catching those also catch cache failures.
	 */
	public CacheException(String message)
	{
		super(message);
	}

	public CacheException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
