package com.ixdaria.afc.util;

import com.ixdaria.backup.ConnectionException;
import com.ixdaria.backup.ServerException;
import com.ixdaria.backup.SessionException;

/**
 * One call run by the RetryController. Each attempt first calls prepareCall(), which counts the
 * attempts: getRetryCount() is 0 during the first attempt and n during the n-th retry. Subclasses
 * put the work in call().
 */
public class Callback
{
	/**
	 * Starts below zero so that the first prepareCall makes it 0.
	 */
	private int retryCount = -1;

	public void prepareCall()
	{
		retryCount++;
	}

	public int getRetryCount()
	{
		// Before any attempt the count reads 0.
		return retryCount < 0 ? 0 : retryCount;
	}

	/**
	 * The work of the call; this base has none and gives no result.
	 */
	public Object call() throws UtilException, ServerException, ConnectionException, SessionException
	{
		return null;
	}
}
