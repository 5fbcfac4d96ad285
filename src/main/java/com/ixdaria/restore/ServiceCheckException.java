package com.ixdaria.restore;

/**
 * A storage service failed its check.
 */
public class ServiceCheckException extends Exception
{
	/**
	 * A checked exception, so callers of a check must catch or declare it.
	 */
	public ServiceCheckException(String message)
	{
		super(message);
	}
}
