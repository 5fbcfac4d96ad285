package com.ixdaria.sharepoint;

/**
 * A source of a backup could not be read.
 */
public class BackupSourceException extends Exception
{
	/**
	 * Only a message is kept; there is no cause to carry.
	 */
	public BackupSourceException(String message)
	{
		super(message);
	}
}
