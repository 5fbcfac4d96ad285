package com.ixdaria.afc.util;

/**
 * Tells workers that poll it whether their work was cancelled.
 */
public class WorkerControl
{
	/**
	 * Volatile, so a cancel set on one thread is seen by polling workers without locking.
	 */
	private volatile boolean cancelled;

	public void setCancelled(boolean cancelled)
	{
		this.cancelled = cancelled;
	}

	public boolean isCancelled()
	{
		return cancelled;
	}
}
