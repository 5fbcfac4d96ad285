package com.ixdaria.backup;

/**
 * Files could not be copied to or from a destination.
 */
public class DestinationFileException extends CloudException
{
	public DestinationFileException(String msg, Throwable cause)
	{
		// Always built with a cause; there is no constructor that takes only a message.
		super(msg, cause);
	}
}
