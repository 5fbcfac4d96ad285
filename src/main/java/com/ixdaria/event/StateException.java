package com.ixdaria.event;

/**
 * Raised by a backup job step; the message says what failed.
 */
public class StateException extends Exception
{
	public StateException(String message)
	{
		super(message);
	}

	/**
	 * The only exception here that keeps a cause, so the underlying failure's stack trace is kept
	 * with it.
	 */
	public StateException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
