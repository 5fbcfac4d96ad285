package com.ixdaria.sharepoint;

import java.util.concurrent.Callable;

/** A call of the Graph service its runner runs (and tries again when throttled): the first page of an aggregated site-collection list. */
public class SiteCollectionItemsTask implements Callable
{
	private final GraphCloudService service;
	private final String rootSiteId;
	private final String listId;

	public SiteCollectionItemsTask(GraphCloudService service, String rootSiteId, String listId)
	{
		this.service = service;
		this.rootSiteId = rootSiteId;
		this.listId = listId;
	}

	public Object call() throws Exception
	{
		// Gives only the first page. The task keeps no state, so the runner may call it again.
		return service.fetchSiteCollectionItems(rootSiteId, listId);
	}
}
