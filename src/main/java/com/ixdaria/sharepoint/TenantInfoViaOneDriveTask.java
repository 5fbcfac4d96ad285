package com.ixdaria.sharepoint;

import java.util.concurrent.Callable;

/** A call of the Graph service its runner runs (and tries again when throttled): the tenant's address, from the signed-in user's drive. */
public class TenantInfoViaOneDriveTask implements Callable
{
	private final GraphCloudService service;

	public TenantInfoViaOneDriveTask(GraphCloudService service)
	{
		this.service = service;
	}

	public Object call() throws Exception
	{
		// Each call asks the service again, so a retry after throttling gets a fresh answer.
		return service.fetchTenantInfoViaOneDrive();
	}
}
