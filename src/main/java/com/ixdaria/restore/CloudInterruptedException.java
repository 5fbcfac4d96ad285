package com.ixdaria.restore;

/**
 * A storage operation was interrupted.
 */
public class CloudInterruptedException extends CloudAccessException
{
	/**
	 * A CloudAccessException carrying only a message, with no cause.
	 */
	public CloudInterruptedException(String message)
	{
		super(message);
	}
}
