package com.ixdaria.outlook;

/**
 * The account cannot sign in to Microsoft 365 (no usable token, or the sign-in was refused).
 */
public class LoginRequiredException extends CloudException
{
	public LoginRequiredException(String message)
	{
		super(message);
	}

	/**
	 * Keeps the refused sign-in's error as the cause for the log.
	 */
	public LoginRequiredException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
