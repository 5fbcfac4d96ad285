package com.ixdaria.restore;

/**
 * Carries an error through a service client that declares none; the request unwraps it.
 */
public class WrapperException extends RuntimeException
{
	public WrapperException(Throwable cause)
	{
		// The error travels as the cause, where the request takes it out again.
		super(cause);
	}
}
