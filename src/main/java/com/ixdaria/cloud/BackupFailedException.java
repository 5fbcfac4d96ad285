package com.ixdaria.cloud;

/**
 * The backup as a whole failed.
 */
public class BackupFailedException extends Exception
{
	/**
	 * Reports a failure of the whole run, not of one file.
	 */
	public BackupFailedException(String message)
	{
		super(message);
	}
}
