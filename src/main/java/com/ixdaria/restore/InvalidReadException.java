package com.ixdaria.restore;

/**
 * A chunk's source cannot be opened as asked (e.g. no such chunk in the file).
 */
public class InvalidReadException extends Exception
{
	/**
	 * Thrown with a message only and no cause.
	 */
	public InvalidReadException(String message)
	{
		super(message);
	}
}
