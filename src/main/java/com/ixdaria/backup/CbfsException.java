/*
 * An IOException that the index check and checksum mismatch errors extend.
 */
package com.ixdaria.backup;

public class CbfsException extends java.io.IOException
{
	public CbfsException(String message)
	{
		super(message);
	}

	public CbfsException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
