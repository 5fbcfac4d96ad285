package com.ixdaria.restore;

/**
 * A chunk could not be read from its source.
 */
public class ReadFailureException extends Exception
{
	/**
	 * The cause keeps the source's own error.
	 */
	public ReadFailureException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
