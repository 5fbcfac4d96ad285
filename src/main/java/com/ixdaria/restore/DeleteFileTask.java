package com.ixdaria.restore;

/**
 * Deletes one entry of a storage, as a task of the manager's concurrency manager.
 */
class DeleteFileTask implements Runnable
{
	private final CloudManager manager;
	private final boolean stop;
	private final String parent;
	private final String name;

	DeleteFileTask(CloudManager manager, boolean stop, String parent, String name)
	{
		this.manager = manager;
		this.stop = stop;
		this.parent = parent;
		this.name = name;
	}

	public void run()
	{
		// The result is dropped, so a failed delete neither stops nor fails the task.
		manager.deletePath(stop, parent, name);
	}
}
