package com.ixdaria.backup;

/**
 * Keeps the first failure of the copy tasks of one MirrorDown of a manager.
 */
public class MirrorDownWatcher extends TaskWatcher
{
	private final CloudManager manager;
	private final ErrorHolder holder;

	public MirrorDownWatcher(CloudManager manager, ErrorHolder holder)
	{
		this.manager = manager;
		this.holder = holder;
	}

	@Override
	public void taskFailed(Object task, Throwable t)
	{
		// The failing task itself is not recorded, only its Throwable.
		holder.set(t);
	}

	@Override
	public String toString()
	{
		return "MirrorDownWatcher(" + manager + ")";
	}
}
