package com.ixdaria.backup;

/**
 * The entry a link points at cannot be resolved.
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
