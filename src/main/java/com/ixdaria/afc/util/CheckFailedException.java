package com.ixdaria.afc.util;

/**
 * A check of a storage path failed.
 */
public class CheckFailedException extends Exception
{
	public CheckFailedException(String message)
	{
		super(message);
	}
}
