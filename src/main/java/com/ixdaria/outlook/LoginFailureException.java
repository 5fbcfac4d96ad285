package com.ixdaria.outlook;

/**
 * The sign-in to Microsoft 365 failed; carries the sign-in status reached so far.
 */
public class LoginFailureException extends CloudException
{
	private final LoginStatus status;

	public LoginFailureException(String message, LoginStatus status)
	{
		super(message);
		// Shows which of Graph and EWS had signed in before the failure.
		this.status = status;
	}

	public LoginStatus getStatus()
	{
		return status;
	}
}
