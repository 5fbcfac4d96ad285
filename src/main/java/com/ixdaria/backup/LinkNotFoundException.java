package com.ixdaria.backup;

/**
 * The entry a link points at is not in the index.
 */
public class LinkNotFoundException extends LinkException
{
	public LinkNotFoundException(String message)
	{
		super(message);
	}

	public LinkNotFoundException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
