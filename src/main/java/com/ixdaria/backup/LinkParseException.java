package com.ixdaria.backup;

/**
 * A link text of an index entry cannot be read.
 */
public class LinkParseException extends CbfsException
{
	public LinkParseException(String message)
	{
		super(message);
	}

	public LinkParseException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
