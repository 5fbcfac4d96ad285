package com.ixdaria.restore;

/**
 * A storage account failed its check.
 */
public class AccountCheckException extends Exception
{
	public AccountCheckException(String message)
	{
		super(message);
	}
}
