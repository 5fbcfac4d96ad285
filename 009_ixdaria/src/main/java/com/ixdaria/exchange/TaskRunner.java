package com.ixdaria.exchange;

import java.io.IOException;

/**
 * Runs a task through the manager's executor and passes any failure to the pipe as an IOException.
 */
class TaskRunner implements Runnable
{

	final EwsManager service;
	final ExchangeTask task;
	final StreamPipe errorListener;

	TaskRunner( EwsManager pService, ExchangeTask pTask, StreamPipe pErrorListener )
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
			service.executor.runTask( CallTrace.getFunctionDesc(), task );
		}
		catch ( IOException e )
		{
			errorListener.setException( e );
		}
		catch ( Throwable e )
		{
			errorListener.setException( new IOException( e ) );
		}
	}
}
