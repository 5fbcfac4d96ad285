package com.ixdaria.backup;

/**
 * A link between two index entries is broken.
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
