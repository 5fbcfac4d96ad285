package com.ixdaria.afc.util;

/**
 * A queued unit of work with a key: beforeRun is called on the worker thread before run, and a
 * task whose duplicate check is enabled is not queued twice for one key.
 */
public interface QueueTask extends QueueItem
{
	void beforeRun();

	/**
	 * This matters only for a task whose isDuplicateCheckEnabled returns true.
	 */
	boolean isDuplicate(QueueItem other);

	boolean isDuplicateCheckEnabled();

	String getKey();
}
