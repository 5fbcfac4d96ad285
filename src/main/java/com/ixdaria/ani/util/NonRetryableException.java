package com.ixdaria.ani.util;

/**
 * A failure that another attempt would not mend.
 */
public class NonRetryableException extends Exception
{
	/**
	 * The cause holds the failure itself; the type only marks it as not worth retrying.
	 */
	public NonRetryableException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
