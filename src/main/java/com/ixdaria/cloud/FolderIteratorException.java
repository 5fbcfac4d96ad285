package com.ixdaria.cloud;

/**
 * A failure to create a folder iterator over a destination's listing cache.
 */
public class FolderIteratorException extends CacheException
{
	/**
	 * Thrown when no underlying exception caused the failure.
	 */
	public FolderIteratorException(String message)
	{
		super(message);
	}

	public FolderIteratorException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
