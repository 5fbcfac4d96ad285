/*
 * Raised by throwServerError when the error type matches IncorrectSessionKey.
 */
package com.ixdaria.exchange;

public class IncorrectSessionKeyException extends CommandException
{
	public IncorrectSessionKeyException(String message)
	{
		super(message);
	}
}
