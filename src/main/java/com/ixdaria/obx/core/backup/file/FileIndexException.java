package com.ixdaria.obx.core.backup.file;

/**
 * The backup set's index on the destination could not be read or written.
 */
public class FileIndexException extends Exception
{
	public FileIndexException(String message)
	{
		super(message);
	}

	/**
	 * Keeps the destination's read or write failure as the cause.
	 */
	public FileIndexException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
