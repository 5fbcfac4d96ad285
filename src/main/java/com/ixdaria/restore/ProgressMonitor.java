package com.ixdaria.restore;

/**
 * The task that reads one restore entry (made by a RestoreTaskFactory), with the total size it
 * will deliver.
 */
public abstract class ProgressMonitor
{
	public abstract long getTotalSize();

	/**
	 * Frees what the task holds once the restore no longer needs it.
	 */
	public abstract void release();
}
