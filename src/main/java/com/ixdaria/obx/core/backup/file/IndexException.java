/*
 * Checked exception for a failed index operation, with a message and an optional cause.
 */
package com.ixdaria.obx.core.backup.file;

public class IndexException extends Exception
{
	public IndexException(String message)
	{
		super(message);
	}

	public IndexException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
