package com.ixdaria.restore;

/**
 * A restore job that cannot go on.
 */
public class RestoreJobException extends Exception
{
	public RestoreJobException(String message)
	{
		super(message);
	}
}
