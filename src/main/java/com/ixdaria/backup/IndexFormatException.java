package com.ixdaria.backup;

/**
 * An index file is not in a format this version reads.
 */
public class IndexFormatException extends CbfsException
{
	public IndexFormatException(String message)
	{
		super(message);
	}

	public IndexFormatException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
