package com.ixdaria.restore;

/**
 * The file asked for does not exist in the storage.
 */
public class CloudFileException extends CloudAccessException
{
	/**
	 * A CloudAccessException, so handlers of that type also catch a missing file.
	 */
	public CloudFileException(String message)
	{
		super(message);
	}
}
