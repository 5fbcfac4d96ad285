package com.ixdaria.restore;

/**
 * An XML descriptor could not be read.
 */
public class XmlReadException extends Exception
{
	public XmlReadException(String message)
	{
		// Checked; the second constructor keeps the cause.
		super(message);
	}

	public XmlReadException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
