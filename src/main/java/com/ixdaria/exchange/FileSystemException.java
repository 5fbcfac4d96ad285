package com.ixdaria.exchange;

/**
 * A node of a backup manager's source could not be looked up.
 */
public class FileSystemException extends Exception
{
	/**
	 * Keeps the cause so the reason the lookup failed is not lost.
	 */
	public FileSystemException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
