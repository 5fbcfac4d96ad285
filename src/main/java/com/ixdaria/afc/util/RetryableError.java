package com.ixdaria.afc.util;

/**
 * An error classified as passing: the call that met it may be run again.
 */
public class RetryableError extends Exception
{
	public RetryableError(Throwable cause)
	{
		// Takes over the cause's message; a null cause throws NullPointerException here.
		super(cause.getMessage(), cause);
	}
}
