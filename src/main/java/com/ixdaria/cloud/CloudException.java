package com.ixdaria.cloud;

/**
 * A failed operation on a cloud destination.
 */
public class CloudException extends RuntimeException
{
	/**
	 * Unchecked, so callers need not catch it; throws clauses that name it have no effect on the
	 * compiler.
	 */
	public CloudException(String message)
	{
		super(message);
	}

	public CloudException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
