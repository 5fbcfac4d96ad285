package com.ixdaria.event;

/**
 * Raised by a backup job step; the message says what failed.
 */
public class ProcessException extends Exception
{
	/**
	 * Only a message is kept; unlike StateException, there is no constructor for a cause.
	 */
	public ProcessException(String message)
	{
		super(message);
	}
}
