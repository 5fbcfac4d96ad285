/*
 * Lets a retryable task run on the manager's taskRunner from a thread. Any failure is handed to
 * the stream pipe through setError instead of escaping run.
 */
package com.ixdaria.exchange;

import java.io.IOException;

class ExchangeTaskRunnable implements Runnable
{
	final ExchangeManager manager;
	final StreamPipe handler;
	final com.ixdaria.afc.util.RetryableCallable task;

	ExchangeTaskRunnable(ExchangeManager manager, com.ixdaria.afc.util.RetryableCallable task, StreamPipe handler)
	{
		this.manager = manager;
		this.task = task;
		this.handler = handler;
	}

	@Override
	public void run()
	{
		try
		{
			manager.taskRunner.execute(Log.getTag(), task);
		}
		catch (IOException e)
		{
			handler.setError(e);
		}
		catch (Throwable t)
		{
			handler.setError(new IOException(t));
		}
	}
}
