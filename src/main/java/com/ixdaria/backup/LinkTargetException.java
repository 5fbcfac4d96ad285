package com.ixdaria.backup;

/**
 * A link's target entry is gone from the index.
 */
public class LinkTargetException extends LinkException
{
	public LinkTargetException(String message)
	{
		super(message);
	}

	public LinkTargetException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
