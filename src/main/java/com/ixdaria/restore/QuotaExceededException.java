package com.ixdaria.restore;

/**
 * The account's storage quota is used up.
 */
public class QuotaExceededException extends CloudAccessException
{
	/**
	 * Carries only a message, with no cause.
	 */
	public QuotaExceededException(String message)
	{
		super(message);
	}
}
