package com.ixdaria.event;

/**
 * Raised by a backup job step; the message says what failed.
 */
public class QuotaException extends Exception
{
	/**
	 * Message only, with no cause; the text is all a handler gets.
	 */
	public QuotaException(String message)
	{
		super(message);
	}
}
