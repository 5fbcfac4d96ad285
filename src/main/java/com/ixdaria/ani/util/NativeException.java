package com.ixdaria.ani.util;

/**
 * A failure reported by native code while it serves a Java call (a read of a native stream).
 */
public class NativeException extends RuntimeException
{
	/**
	 * Unchecked, so it can pass through Java calls that declare no exception; the cause holds the
	 * failure.
	 */
	public NativeException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
