/*
 * Queue-draining download task with no registration pass of its own; isDeferred reports true.
 */
package com.ixdaria.restore;

public class V3LocalDataDownloadTask extends QueueDownloadTask
{
	public V3LocalDataDownloadTask(String name, CloudDataSource source, V3RequestList requests)
	{
		super(name, source, requests);
	}

	public boolean isDeferred()
	{
		return true;
	}

	@Override
	protected String getTaskName()
	{
		return "V3LocalDataDownloadTask";
	}
}
