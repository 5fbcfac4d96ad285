package com.ixdaria.outlook;

/**
 * A source failed to apply a job's changes.
 */
public class ApplyException extends Exception
{
	public ApplyException(String message, Throwable cause)
	{
		// Checked; the cause is the failure that stopped the apply.
		super(message, cause);
	}
}
