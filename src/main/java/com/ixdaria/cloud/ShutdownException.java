package com.ixdaria.cloud;

/**
 * The destination was shut down while a transfer to it was running: the transfer is not tried again.
 */
public class ShutdownException extends CacheException
{
	/**
	 * Callers end the transfer on this instead of trying it again.
	 */
	public ShutdownException(String message)
	{
		super(message);
	}
}
