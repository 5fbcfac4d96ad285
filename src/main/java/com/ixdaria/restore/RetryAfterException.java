package com.ixdaria.restore;

/**
 * A failure to retry after the wait the service asked for (milliseconds).
 */
public class RetryAfterException extends RetryableException
{
	/**
	 * A wait of 0 here means retry at once: RetryableTask does not fall back to retryDelayMs for
	 * this type.
	 */
	public RetryAfterException(String msg, Throwable cause, long timeToWaitMs)
	{
		super(msg, cause, timeToWaitMs);
	}
}
