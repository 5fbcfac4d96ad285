/*
 * Runs a retryable task on the manager's executor under the current log tag and hands every
 * failure to the stream pipe. IOExceptions are passed as they are, and any other Throwable is
 * wrapped in an IOException first.
 */
package com.ixdaria.exchange;

import java.io.IOException;

class TaskRunner implements Runnable
{

	final EwsManager service;
	final com.ixdaria.afc.util.RetryableCallable task;
	final StreamPipe errorListener;

	TaskRunner( EwsManager pService, com.ixdaria.afc.util.RetryableCallable pTask, StreamPipe pErrorListener )
	{
		service = pService;
		task = pTask;
		errorListener = pErrorListener;
	}

	@Override
	public void run()
	{
		try
		{
			service.executor.execute( Log.getTag(), task );
		}
		catch ( IOException e )
		{
			errorListener.setError( e );
		}
		catch ( Throwable e )
		{
			errorListener.setError( new IOException( e ) );
		}
	}
}
