package com.ixdaria.restore;

/**
 * An error of the backup set's file index or of the files it records.
 */
public class BackupException extends java.io.IOException
{
	/**
	 * Extends IOException, so any method that declares IOException can throw it.
	 */
	public BackupException(String message)
	{
		super(message);
	}

	public BackupException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
