package com.ixdaria.backup;

/**
 * Keeps the first failure of the copy tasks of one MirrorUp of a manager.
 */
public class MirrorUpWatcher extends TaskWatcher
{
	private final CloudManager manager;
	private final ErrorHolder holder;

	public MirrorUpWatcher(CloudManager manager, ErrorHolder holder)
	{
		this.manager = manager;
		this.holder = holder;
	}

	@Override
	public void taskFailed(Object task, Throwable t)
	{
		// Each failed task passes its throwable to the holder; which failure is kept depends on
		// ErrorHolder.set.
		holder.set(t);
	}

	@Override
	public String toString()
	{
		return "MirrorUpWatcher(" + manager + ")";
	}
}
