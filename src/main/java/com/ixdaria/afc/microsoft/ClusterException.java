package com.ixdaria.afc.microsoft;

/**
 * The cluster service (or its library) refused or failed a call.
 */
public class ClusterException extends Exception
{
	/**
	 * Keeps the library's failure as the cause, so its stack trace stays with this exception.
	 */
	public ClusterException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
