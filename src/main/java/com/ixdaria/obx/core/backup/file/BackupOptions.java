package com.ixdaria.obx.core.backup.file;

/**
 * What the tasks of one walk share: the object each notifies when it is done, for the walk that
 * waits on it.
 */
public class BackupOptions
{
	public synchronized void taskDone()
	{
		// Every waiter is woken, and the wake carries no state, so each must check its own
		// condition again.
		notifyAll();
	}
}
