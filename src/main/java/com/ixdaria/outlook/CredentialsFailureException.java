package com.ixdaria.outlook;

/**
 * The sign-in to Microsoft 365 failed on the account's credentials.
 */
public class CredentialsFailureException extends LoginFailureException
{
	/**
	 * The login status travels with the message to the parent.
	 */
	public CredentialsFailureException(String message, LoginStatus status)
	{
		super(message, status);
	}
}
