/*
 * Wraps one getFileAttribute2 lookup on the manager as a retryable task. The lookup's arguments
 * are fixed at construction, so every attempt of the task repeats the same request.
 */
package com.ixdaria.exchange;

import com.ixdaria.ani.fsutil.FileType;

class ExchangeItemTask extends com.ixdaria.afc.util.RetryableCallable
{
	final String path;
	final String targetPath;
	final FileType type;
	final boolean recursive;
	final boolean includeSub;
	final ExchangeManager manager;

	ExchangeItemTask(ExchangeManager manager, String path, String targetPath, FileType type, boolean recursive, boolean includeSub)
	{
		this.manager = manager;
		this.path = path;
		this.targetPath = targetPath;
		this.type = type;
		this.recursive = recursive;
		this.includeSub = includeSub;
	}

	@Override
	public FileAttribute call() throws TaskAttemptException
	{
		try
		{
			return manager.getFileAttribute2(path, targetPath, type, recursive, includeSub);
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
