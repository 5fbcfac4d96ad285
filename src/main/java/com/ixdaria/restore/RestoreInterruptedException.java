package com.ixdaria.restore;

/**
 * The restore of an entry was stopped while it ran.
 */
public class RestoreInterruptedException extends InterruptedException
{
	public RestoreInterruptedException(String message)
	{
		super(message);
	}
}
