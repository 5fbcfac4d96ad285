package com.ixdaria.sharepoint;

import java.util.concurrent.Callable;

/**
 * Runs the Graph service's calls; a call that Graph throttles (HTTP 429 or 503) is tried again
 * after a pause (the Retry-After Graph gave, else the context's pause), up to the context's tries.
 */
public class TaskRunner
{
	private final ServiceContext ctx;
	private final ServiceLogger logger;

	public TaskRunner(ServiceContext ctx, ServiceLogger logger, boolean zipMode)
	{
		this.ctx = ctx;
		this.logger = logger;
	}

	public Object run(String method, Callable task) throws Exception
	{
		for (int attempt = 1; ; attempt++)
		{
			try
			{
				return task.call();
			}
			catch (CloudException e)
			{
				// Only throttling answers are tried again; any other error goes straight to the
				// caller.
				boolean throttled = e.getHttpStatus() == 429 || e.getHttpStatus() == 503;
				// On the last allowed try the error is thrown instead of pausing.
				if (!throttled || attempt >= ctx.getMaxTries())
				{
					throw e;
				}
				// Retry-After is read as seconds, e.g. "5" gives 5000 ms. Without it the pause
				// grows with each try, e.g. a 2000 ms pause on try 3 gives 6000 ms.
				long pause = e.getRetryAfter() != null ? Long.parseLong(e.getRetryAfter().trim()) * 1000 : ctx.getPauseMillis() * attempt;
				if (logger != null)
				{
					logger.logDebug("[" + method + "] throttled (HTTP " + e.getHttpStatus() + "), trying again in " + pause + " ms");
				}
				Thread.sleep(pause);
			}
		}
	}
}
