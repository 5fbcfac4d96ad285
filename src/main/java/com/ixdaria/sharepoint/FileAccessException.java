package com.ixdaria.sharepoint;

/**
 * A file or item of a backup source could not be accessed.
 */
public class FileAccessException extends Exception
{
	/**
	 * Only a message is kept; no cause is chained.
	 */
	public FileAccessException(String message)
	{
		super(message);
	}
}
