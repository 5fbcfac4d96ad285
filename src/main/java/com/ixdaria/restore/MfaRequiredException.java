package com.ixdaria.restore;

/**
 * The Office 365 account requires multi-factor sign-in and the backup set holds no token for it.
 */
public class MfaRequiredException extends MfaException
{
	public MfaRequiredException(String message)
	{
		// Never counts as incomplete settings: the token the account requires is missing.
		super(message, false);
	}
}
