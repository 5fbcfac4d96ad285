/*
 * Signals that the manager's pool has reached its running limit; await waits on the pool's monitor
 * for at most 300000 ms, only while the running count is still at or above that limit.
 */
package com.ixdaria.restore;

public class TooManyTasksException extends AbortableException
{
	private int maxTasks;
	
	final RestoreCacheManager manager;

	TooManyTasksException(RestoreCacheManager m, int num, String info)
	{		
		super(info);
		
		manager = m;
		
		maxTasks = num;
	}
	
	@Override
	protected void await() throws InterruptedException
	{
		synchronized (manager.downloadTaskRunner)
		{
			if (manager.downloadTaskRunner.getRunningCount() >= maxTasks)
			{
				manager.downloadTaskRunner.wait(300000L);
			}
		}
	}
}
