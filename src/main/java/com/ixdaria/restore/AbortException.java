package com.ixdaria.restore;

/**
 * Thrown when the user stops a restore while it runs.
 */
public class AbortException extends Exception
{
	/**
	 * The message is the reason shown for the stop.
	 */
	public AbortException(String message)
	{
		super(message);
	}
}
