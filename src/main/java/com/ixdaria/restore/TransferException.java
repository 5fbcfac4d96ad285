package com.ixdaria.restore;

/**
 * A transfer between the client and a destination failed.
 */
public class TransferException extends CloudException2
{
	/**
	 * No cause; the second constructor keeps one.
	 */
	public TransferException(String message)
	{
		super(message);
	}

	public TransferException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
