package com.ixdaria.afc.util;

/**
 * A task a TaskQueue runs; isSameTask tells a task already queued for the same work, which the
 * queue does not take twice.
 */
public interface QueuedTask extends CancellableTask
{
	/**
	 * True when q does the same work, so the queue does not take it.
	 */
	boolean isSameTask(CancellableTask q);
}
