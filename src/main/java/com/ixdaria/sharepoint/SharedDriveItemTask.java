package com.ixdaria.sharepoint;

import java.util.concurrent.Callable;

/** A call of the Graph service its runner runs (and tries again when throttled): a shared drive item. */
public class SharedDriveItemTask implements Callable
{
	private final GraphCloudService service;
	private final String id;

	public SharedDriveItemTask(GraphCloudService service, String id)
	{
		this.service = service;
		this.id = id;
	}

	public Object call() throws Exception
	{
		// The service's answer is returned as is. Retrying after throttling is the runner's job.
		return service.fetchShareDriveItem(id);
	}
}
