package com.ixdaria.afc.util;

/**
 * Makes a call again while it fails: after each failure, up to the given number of retries, the
 * pre-retry action runs (it may stop the retries by throwing InterruptedException) and the retry
 * waits the given interval (ms). A RetryException that is not retryable ends the retries at once.
 * The last failure (or the stop) is thrown as a RetryException with the failure as its cause.
 */
public class Retrier
{
	/** Makes the call with one retry after a second. */
	public Object execute(String functionName, Retryable r) throws RetryException
	{
		return execute(functionName, r, 1, 1000L);
	}

	public Object execute(String functionName, Retryable r, int nRetryCount, long nRetryInterval) throws RetryException
	{
		// nRetryCount 2 means up to three calls: the first one plus two retries.
		for (int retry = 0; ; retry++)
		{
			try
			{
				return r.call();
			}
			catch (Exception e)
			{
				// A RetryException is unwrapped to its cause, so the thrown RetryException does
				// not nest another one.
				Throwable cause = e instanceof RetryException && e.getCause() != null ? e.getCause() : e;
				// Checked before the pre-retry action, so the last failure neither waits nor runs
				// that action.
				if (retry >= nRetryCount || e instanceof RetryException && !((RetryException) e).isRetryable())
				{
					throw new RetryException("[" + functionName + "] " + cause.getMessage(), cause);
				}
				try
				{
					doPreRetryAction(functionName, cause, retry + 1, nRetryInterval);
					// An interruption here ends the retries with a RetryException whose cause is
					// the InterruptedException.
					Thread.sleep(nRetryInterval);
				}
				catch (InterruptedException ie)
				{
					throw new RetryException("[" + functionName + "] " + ie.getMessage(), ie);
				}
			}
		}
	}

	/** Runs before each retry (the failure, the retry's number, the wait); nothing by default. */
	protected void doPreRetryAction(String functionName, Throwable t, int nRetryCount, long nRetryInterval) throws InterruptedException
	{
	}
}
