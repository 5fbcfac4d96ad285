package com.ixdaria.backup;

/**
 * A failure of a destination's listing cache.
 */
public class CloudCacheException extends CloudException
{
	/**
	 * Thrown by CloudCacheFolderIterator's constructor when the manager or folder path is missing.
	 */
	public CloudCacheException(String msg)
	{
		super(msg);
	}

	public CloudCacheException(String msg, Throwable cause)
	{
		super(msg, cause);
	}
}
