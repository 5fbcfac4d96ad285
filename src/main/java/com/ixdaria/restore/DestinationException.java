package com.ixdaria.restore;

/**
 * An error of a backup destination: it cannot be reached, read or written.
 */
public class DestinationException extends Exception
{
	public DestinationException(String message)
	{
		super(message);
	}

	/**
	 * Keeps the underlying failure as the cause, so it stays in the chain.
	 */
	public DestinationException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
