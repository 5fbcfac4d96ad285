package com.ixdaria.outlook;

/**
 * Runs the API calls of a connection. A call the service throttles (HTTP 429) or that meets a
 * passing server error (502, 503, 504) is run again after a delay, up to maxRetries times.
 */
public class Executor
{
	private final int maxRetries;
	private final long retryDelayMillis;

	/** Runs each call once, without retries. */
	public Executor()
	{
		this(0, 0);
	}

	public Executor(int maxRetries, long retryDelayMillis)
	{
		this.maxRetries = maxRetries;
		this.retryDelayMillis = retryDelayMillis;
	}

	/**
	 * Only a CloudApiException with 429, 502, 503 or 504 is retried. Any other failure, and the
	 * last attempt's, goes straight to the caller.
	 */
	public Object execute(String name, AbstractCallable call) throws Exception
	{
		// maxRetries 2 allows three runs in all.
		for (int attempt = 0; ; attempt++)
		{
			try
			{
				return call.call();
			}
			catch (CloudApiException e)
			{
				int status = e.getStatusCode();
				boolean transient_ = status == 429 || status == 502 || status == 503 || status == 504;
				if (!transient_ || attempt >= maxRetries)
				{
					throw e;
				}
				// The wait grows with each attempt: with 1000 ms it is 1 s, then 2 s, then 3 s. An
				// interrupt ends the loop with InterruptedException.
				Thread.sleep(retryDelayMillis * (attempt + 1));
			}
		}
	}

	/** Notes a step of the calls it runs (a resync, a retry) in the log. */
	public void logMessage(String message)
	{
		java.util.logging.Logger.getLogger(Executor.class.getName()).info(message);
	}

	/** Notes that work on the path begins. */
	public void beginTask(String path)
	{
		java.util.logging.Logger.getLogger(Executor.class.getName()).fine("Begin: " + path);
	}

	/** Notes that work on the path ended. */
	public void endTask(String path)
	{
		java.util.logging.Logger.getLogger(Executor.class.getName()).fine("End: " + path);
	}

	/** Notes that the folder at the path is being made. */
	public void notifyCreating(String path)
	{
		java.util.logging.Logger.getLogger(Executor.class.getName()).fine("Creating: " + path);
	}

	/** Reports an error of the run (it goes on). */
	public void reportError(String message)
	{
		java.util.logging.Logger.getLogger(Executor.class.getName()).severe(message);
	}

	/** Reports a warning of the run. */
	public void reportWarning(String message)
	{
		java.util.logging.Logger.getLogger(Executor.class.getName()).warning(message);
	}
}
