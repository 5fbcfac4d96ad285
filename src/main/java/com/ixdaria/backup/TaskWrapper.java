package com.ixdaria.backup;

/**
 * An operation a task did on the destination, as the job's log keeps it: whether its data was
 * sent and whether it succeeded.
 */
public class TaskWrapper
{
	public final Object task;
	/**
	 * The two flags are kept apart, so the log can show data sent by a task that failed.
	 */
	public final boolean transferred;
	public final boolean ok;

	public TaskWrapper(Object task, boolean transferred, boolean ok)
	{
		this.task = task;
		this.transferred = transferred;
		this.ok = ok;
	}
}
