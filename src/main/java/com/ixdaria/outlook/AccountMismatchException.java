package com.ixdaria.outlook;

/**
 * The signed-in account is another than the one the settings name.
 */
public class AccountMismatchException extends CloudException
{
	/**
	 * A CloudException too; catch it before CloudException to tell the cases apart.
	 */
	public AccountMismatchException(String message)
	{
		super(message);
	}

	public AccountMismatchException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
