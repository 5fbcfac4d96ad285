package com.ixdaria.afc.util;

/** Told when a task it waits on is done. */
public interface TaskListener
{
	/**
	 * The listener learns only that the task ended, not how it ended.
	 */
	void onTaskDone();
}
