package com.ixdaria.backup;

/**
 * An index link between two entries could not be followed, made or updated.
 */
public class LinkException extends CbfsException
{
	public LinkException(String message)
	{
		super(message);
	}

	public LinkException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
