package com.ixdaria.restore;

/**
 * The settings of the local index are not valid.
 */
public class IndexConfigException extends BackupException
{
	/**
	 * The form without a cause; the two-argument form keeps the underlying error.
	 */
	public IndexConfigException(String message)
	{
		super(message);
	}

	public IndexConfigException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
