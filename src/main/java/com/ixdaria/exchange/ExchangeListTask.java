/*
 * Runs one folder listing through the manager as a retryable task. Its failures are sorted into
 * retryable and task-attempt exceptions by what caused them.
 */
package com.ixdaria.exchange;

import com.ixdaria.restore.CloudException2;

import com.ixdaria.ani.fsutil.FolderIterator;

class ExchangeListTask extends com.ixdaria.afc.util.RetryableCallable
{
	final ExchangeManager manager;
	final String path;
	final boolean recursive;
	final boolean includeFiles;
	final boolean includeDirs;

	ExchangeListTask(ExchangeManager manager, String path, boolean recursive, boolean includeFiles, boolean includeDirs)
	{
		this.manager = manager;
		this.path = path;
		this.recursive = recursive;
		this.includeFiles = includeFiles;
		this.includeDirs = includeDirs;
	}

	@Override
	public FolderIterator call() throws TaskAttemptException, RetryableTaskException
	{
		try
		{
			return manager.listFolder(path, recursive, includeFiles, includeDirs);
		}
		catch (CloudException2 e)
		{
			// A CloudException2 whose cause is a RuntimeException becomes a
			// RetryableTaskException. Any other CloudException2 becomes a TaskAttemptException,
			// and both keep the original as cause.
			if (e.getCause() instanceof RuntimeException)
			{
				throw new RetryableTaskException(Log.format(e.getMessage()), e);
			}

			throw new TaskAttemptException(Log.format(e.getMessage()), e);
		}
		catch (RuntimeException e)
		{
			throw e;
		}
		catch (Throwable t)
		{
			throw new TaskAttemptException(Log.format(t.getMessage()), t);
		}
	}
}
