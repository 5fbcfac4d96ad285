package com.ixdaria.backup;

/**
 * The first error of an operation's background tasks.
 */
public class ErrorHolder
{
	public volatile Throwable error;

	/**
	 * Keeps only the first error. The lock stops two failing tasks from both seeing null; the
	 * volatile field lets readers check without locking.
	 */
	public synchronized void set(Throwable t)
	{
		if (error == null)
			error = t;
	}
}
