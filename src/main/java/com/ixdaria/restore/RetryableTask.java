package com.ixdaria.restore;

/**
 * A call that is tried again when it fails in a way worth retrying: each error is first
 * translated; a RetryableException is retried after its wait (or retryDelayMs when it gives none)
 * until maxAttempts calls were made; any other result of the translation is thrown.
 */
public abstract class RetryableTask
{
	protected int maxAttempts = 5;

	protected long retryDelayMs = 1000;

	public abstract Object call() throws Exception;

	/** The error to act on in place of the call's error (the same one by default). */
	protected Exception translateException(Exception e)
	{
		return e;
	}

	/** Runs the call, with its retries, and returns its result. */
	public Object runWithRetry() throws Exception
	{
		// attempt counts the calls made: with maxAttempts 5 the fifth failure is thrown, after at
		// most four waits.
		for (int attempt = 1;; attempt++)
		{
			try
			{
				return call();
			}
			catch (Exception e)
			{
				Exception t = translateException(e);
				// The translated error decides, so a subclass can turn a service error into a
				// RetryableException or end the retries.
				if (!(t instanceof RetryableException) || attempt >= maxAttempts)
				{
					throw t;
				}
				long wait = ((RetryableException) t).getTimeToWait();
				// A negative wait counts as none. An interrupt during the sleep ends the retries
				// with InterruptedException.
				Thread.sleep(wait > 0 ? wait : (t instanceof RetryAfterException ? 0 : retryDelayMs));
			}
		}
	}
}
