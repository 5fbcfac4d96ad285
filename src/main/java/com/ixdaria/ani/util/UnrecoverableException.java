package com.ixdaria.ani.util;

/**
 * A failure that is reported at once, without another attempt.
 */
public class UnrecoverableException extends Exception
{
	/**
	 * The cause keeps the underlying failure.
	 */
	public UnrecoverableException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
