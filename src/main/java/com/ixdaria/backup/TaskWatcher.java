package com.ixdaria.backup;

import java.util.EventListener;

/**
 * Hears of the failures of a manager's background tasks and of the job being stopped, while one
 * operation (mirror, tree delete) waits for them.
 */
public abstract class TaskWatcher implements EventListener
{
	/**
	 * volatile, so the waiting thread sees an interrupt set by another thread.
	 */
	private volatile boolean interrupted;

	/**
	 * Does nothing by default; subclasses override it to hear of failures.
	 */
	public void taskFailed(Object task, Throwable t)
	{
	}

	public void interrupt()
	{
		interrupted = true;
	}

	public boolean isInterrupted()
	{
		return interrupted;
	}
}
