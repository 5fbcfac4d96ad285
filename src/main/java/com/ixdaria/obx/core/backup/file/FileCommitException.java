package com.ixdaria.obx.core.backup.file;

/**
 * A backup job's files could not be committed to the destination.
 */
public class FileCommitException extends Exception
{
	public FileCommitException(String message)
	{
		super(message);
	}

	/**
	 * Keeps the failure that stopped the commit as its cause.
	 */
	public FileCommitException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
