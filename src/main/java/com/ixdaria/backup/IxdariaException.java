package com.ixdaria.backup;

/**
 * A failure of the backup engine with a message for the job log.
 */
public class IxdariaException extends Exception
{
	public IxdariaException(String message)
	{
		super(message);
	}

	/**
	 * This constructor keeps the underlying failure as the cause.
	 */
	public IxdariaException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
