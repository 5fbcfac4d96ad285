package com.ixdaria.backup;

/**
 * The local disk has no room left for a file or folder.
 */
public class OutOfSpaceException extends RuntimeException
{
	public OutOfSpaceException(String msg, Throwable cause)
	{
		// Unchecked, so it passes through methods that declare no exceptions.
		super(msg, cause);
	}
}
