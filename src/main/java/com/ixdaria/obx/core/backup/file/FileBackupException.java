package com.ixdaria.obx.core.backup.file;

/**
 * A file could not be backed up.
 */
public class FileBackupException extends Exception
{
	public FileBackupException(String message)
	{
		super(message);
	}

	/**
	 * Keeps the cause, so the underlying error stays in the stack trace.
	 */
	public FileBackupException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
