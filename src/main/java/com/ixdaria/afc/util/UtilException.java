package com.ixdaria.afc.util;

/**
 * Failure of a utility operation, such as a retried call that was given up.
 */
public class UtilException extends Exception
{
	public UtilException(String sMsg)
	{
		super(sMsg);
	}

	/**
	 * Keeps the cause, so its stack trace is printed with this one.
	 */
	public UtilException(String sMsg, Throwable t)
	{
		super(sMsg, t);
	}
}
