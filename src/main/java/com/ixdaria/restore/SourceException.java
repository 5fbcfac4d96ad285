package com.ixdaria.restore;

/**
 * A backup source could not be read.
 */
public class SourceException extends Exception
{
	public SourceException(String message)
	{
		super(message);
	}

	public SourceException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
