package com.ixdaria.obx.core.backup.file;

/**
 * The remote index could not be opened, downloaded or saved.
 */
public class BdbException extends Exception
{
	public BdbException(String message)
	{
		super(message);
	}

	/**
	 * Keeps the underlying error as the cause.
	 */
	public BdbException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
