package com.ixdaria.sharepoint;

import com.ixdaria.exchange.HttpMethod;

import java.util.concurrent.Callable;

/** A call of the Graph service its runner runs (and tries again when throttled): the next page of an aggregated site-collection list. */
public class NextSiteCollectionItemsTask implements Callable
{
	private final GraphCloudService service;
	private final String nextLink;

	public NextSiteCollectionItemsTask(GraphCloudService service, String nextLink)
	{
		this.service = service;
		this.nextLink = nextLink;
	}

	public Object call() throws Exception
	{
		// nextLink is passed unchanged as the request address, and the reply is read into a
		// SiteItemPage.
		return service.performRequest(HttpMethod.GET, SiteItemPage.class, null, nextLink, null, null);
	}
}
