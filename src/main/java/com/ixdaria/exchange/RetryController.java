/*
 * Runs a retried action through the base RetryRunner for one file manager, printing a debug line
 * per action when CloudFileSystem.debugLog is on. When retries run out, the
 * RetryExhaustedException is rethrown as CloudException2 that keeps its cause; other exceptions
 * pass through unchanged.
 */
package com.ixdaria.exchange;

import com.ixdaria.restore.CloudException2;

import com.ixdaria.afc.util.LogUtil;
import com.ixdaria.afc.util.RetryAbortedException;
import com.ixdaria.afc.util.RetryCallable;
import com.ixdaria.afc.util.RetryExhaustedException;
import com.ixdaria.afc.util.RetryRunner;

public class RetryController extends RetryRunner
{

	/**
	 * Used only to label log lines and error messages, by name, class and hash code.
	 */
	private AbstractFileManager fileManager;
	
	public RetryController(AbstractFileManager fileManager)
	{
		this.fileManager = fileManager;
	}

	/**
	 * Logs each action when debug logging is on, then delegates to the base runner.
	 */
	@Override
	public Object run(String sAction, RetryCallable cCallable, int i, int iTimeOut) throws RetryAbortedException, CloudException2
	{
		try
		{
			if(CloudFileSystem.debugLog)
			{
				System.out.println(LogUtil.getTimestamp() + " [AbstractCachedCloudManager"
					+ "$" + RetryController.class.getSimpleName() + ".run] "
					+ "callback=" + cCallable.hashCode() + " : "
					+ fileManager.getName() + "@" + fileManager.hashCode() + "." + sAction);
			}

			return super.run(sAction, cCallable, i, iTimeOut);
		}
		catch (RetryExhaustedException e)
		{
			// Exhausted retries become a CloudException2 carrying the last cause and the retry
			// count.
			final Throwable eCause = e.getCause();
			
			// The message names the manager class and action, such as "[RpsManager.mkdirs] Give up
			// retry, retried 3 time(s), ...".
			throw new CloudException2("[" + fileManager.getClass().getSimpleName() + "." + sAction + "] "
					+ "Give up retry, retried " + cCallable.getRetryCount() + " time(s), "
					+ eCause.getMessage() + "", eCause);
		}
	}
}
