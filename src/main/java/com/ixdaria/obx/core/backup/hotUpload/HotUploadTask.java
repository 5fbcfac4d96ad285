package com.ixdaria.obx.core.backup.hotUpload;

/**
 * Uploads the files a backup prepared while the snapshot still holds them; the error that
 * stopped it, if any, is kept.
 */
public abstract class HotUploadTask implements Runnable
{
	private Exception error;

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
}
