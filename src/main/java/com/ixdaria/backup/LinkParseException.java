package com.ixdaria.backup;

/**
 * A link reference string is not in the form job, timestamp, path and type.
 */
public class LinkParseException extends Exception
{
	public LinkParseException(String message)
	{
		super(message);
	}
}
