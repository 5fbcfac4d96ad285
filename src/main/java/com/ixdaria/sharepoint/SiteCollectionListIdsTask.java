package com.ixdaria.sharepoint;

import java.util.concurrent.Callable;

/** A call of the Graph service its runner runs (and tries again when throttled): the ids of the tenant's aggregated site-collection lists. */
public class SiteCollectionListIdsTask implements Callable
{
	private final GraphCloudService service;
	private final String id;

	public SiteCollectionListIdsTask(GraphCloudService service, String id)
	{
		this.service = service;
		this.id = id;
	}

	public Object call() throws Exception
	{
		// A rerun after throttling repeats the same call with the same id.
		return service.listSiteListIds(id);
	}
}
