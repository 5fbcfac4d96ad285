package com.ixdaria.outlook;

/**
 * The mailbox service cannot be reached (so the other hosts are not tried).
 */
public class ServiceUnavailableException extends CloudException
{
	/**
	 * Message only, for a failure with no lower-level exception behind it.
	 */
	public ServiceUnavailableException(String message)
	{
		super(message);
	}

	public ServiceUnavailableException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
