package com.ixdaria.cloud;

/**
 * Runs the calls of a CalendarService; a call that the service throttles (HTTP 429 or 503) is run
 * again after a pause, up to maxTries times.
 */
public class CallExecutor
{
	private final int maxTries;
	private final long pauseMillis;

	public CallExecutor(int maxTries, long pauseMillis)
	{
		this.maxTries = maxTries;
		this.pauseMillis = pauseMillis;
	}

	Object execute(String method, ServiceCall call) throws ServiceException, InterruptedException
	{
		for (int attempt = 1; ; attempt++)
		{
			try
			{
				return call.call();
			}
			catch (ServiceException e)
			{
				boolean throttled = e.getStatus() == 429 || e.getStatus() == 503;
				// Any status other than 429 or 503 fails at once. A maxTries of 1 or less runs the
				// call only once.
				if (!throttled || attempt >= maxTries) throw e;
				// The pause grows with each try. With pauseMillis 500, it waits 500 ms after try 1
				// and 1000 ms after try 2.
				Thread.sleep(pauseMillis * attempt);
			}
		}
	}
}
