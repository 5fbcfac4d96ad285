package com.ixdaria.afc.util;

/**
 * One call that a {@link Retrier} makes, and makes again while it fails.
 */
public interface Retryable
{
	/**
	 * Any exception counts as a failure; a RetryException that is not retryable ends the retries.
	 */
	Object call() throws Exception;
}
