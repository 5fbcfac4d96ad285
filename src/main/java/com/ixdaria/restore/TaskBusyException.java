/*
 * Signals that a reused download task's request list has already finished; await waits on the
 * manager's pool monitor for at most 300000 ms, only while that task id is still registered.
 */
package com.ixdaria.restore;

public class TaskBusyException extends AbortableException
{
	private String taskId;

	final RestoreCacheManager manager;

	TaskBusyException(RestoreCacheManager m, String id, String info)
	{
		super(info);
		
		manager = m;
		
		taskId = id;
	}

	@Override
	protected void await() throws InterruptedException
	{
		synchronized (manager.downloadTaskRunner)
		{
			if (manager.downloadTasks.containsKey(taskId))
			{
				manager.downloadTaskRunner.wait(300000L);
			}
		}
	}
}
