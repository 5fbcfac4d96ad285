package com.ixdaria.obx.core.backup.hotUpload;

/**
 * Uploads the files a backup prepared while the snapshot still holds them; the error that
 * stopped it, if any, is kept.
 */
public abstract class HotUploadTask implements Runnable
{
	private Exception error;

	/** The handler of the source the task reads; null when the task reads none. */
	protected Object sourceHandler;

	protected abstract void upload() throws Exception;

	public void run()
	{
		try
		{
			upload();
		}
		catch (Exception e)
		{
			error = e;
		}
	}

	public Exception getError()
	{
		return error;
	}

	public Object getSourceHandler()
	{
		return sourceHandler;
	}

	/** Uploads the set (the paths excluded and filters are the task's to apply): the task runs, and its error is thrown. */
	public void run(com.ixdaria.obx.cxp.cloud.BackupSet backupSet, java.util.List excluded, java.util.List filters) throws java.io.IOException
	{
		runAndThrow();
	}

	/** Uploads the set's changed paths as the options say: the task runs, and its error is thrown. */
	public void upload(com.ixdaria.obx.cxp.cloud.BackupSet backupSet, java.util.List changedPaths, UploadOptions options) throws java.io.IOException
	{
		runAndThrow();
	}

	/** Runs the task and throws its error, if any. */
	private void runAndThrow() throws java.io.IOException
	{
		run();
		if (error instanceof java.io.IOException)
		{
			throw (java.io.IOException) error;
		}
		if (error != null)
		{
			throw new java.io.IOException(error.getMessage(), error);
		}
	}
}
