package com.ixdaria.cloud;

/**
 * An error answer of a provider's API (its HTTP status and error code are in the cause).
 */
public class ApiException extends Exception
{
	/**
	 * The cause carries the provider's error answer; the message alone lacks its status and code.
	 */
	public ApiException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
