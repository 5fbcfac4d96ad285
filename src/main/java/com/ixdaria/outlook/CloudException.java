package com.ixdaria.outlook;

/**
 * A failed operation of a Microsoft 365 manager.
 */
public class CloudException extends Exception
{
	public CloudException(String message)
	{
		super(message);
	}

	public CloudException(String message, Throwable cause)
	{
		super(message, cause);
	}

	/**
	 * The message becomes the cause's toString(), as with Exception.
	 */
	public CloudException(Throwable cause)
	{
		super(cause);
	}
}
