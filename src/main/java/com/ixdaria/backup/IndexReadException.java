/*
 * An IOException subtype carrying only a message and, when given, the cause it wraps.
 */
package com.ixdaria.backup;

public class IndexReadException extends java.io.IOException
{
	public IndexReadException(String message)
	{
		super(message);
	}

	public IndexReadException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
