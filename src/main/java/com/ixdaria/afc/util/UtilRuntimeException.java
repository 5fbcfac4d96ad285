package com.ixdaria.afc.util;

/**
 * Unchecked failure of a utility operation.
 */
public class UtilRuntimeException extends RuntimeException
{
	public UtilRuntimeException(String sMsg)
	{
		super(sMsg);
	}

	/**
	 * Keeps the cause, so its stack trace is printed with this one.
	 */
	public UtilRuntimeException(String sMsg, Throwable t)
	{
		super(sMsg, t);
	}
}
