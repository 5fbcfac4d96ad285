package com.ixdaria.obx.core.backup.file;

/**
 * Exception raised during backup.
 */
public class BackupException extends Exception
{

	/**
	 * Default constructor.
	 */
	public BackupException()
	{
		super( "Unspecified exception");
	}

	/**
	 * Instantiates a new backup exception.
	 *
	 * @param message the exception message.
	 */
	public BackupException( String message)
	{
		super( message);
	}

}
