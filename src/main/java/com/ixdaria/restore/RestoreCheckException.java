package com.ixdaria.restore;

/**
 * A file the restore was asked for cannot be restored as asked (the check before it starts
 * refused it).
 */
public class RestoreCheckException extends Exception
{
	public RestoreCheckException(String message)
	{
		super(message);
	}
}
