package com.ixdaria.sharepoint;

import java.util.concurrent.Callable;

/** A call of the Graph service its runner runs (and tries again when throttled): the tenant's root site. */
public class RootSiteTask implements Callable
{
	private final GraphCloudService service;

	public RootSiteTask(GraphCloudService service)
	{
		this.service = service;
	}

	public Object call() throws Exception
	{
		// Exceptions reach the runner unchanged, so it can see a throttled call and try again.
		return service.fetchRootSite();
	}
}
