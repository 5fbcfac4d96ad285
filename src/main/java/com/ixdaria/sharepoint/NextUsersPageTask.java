package com.ixdaria.sharepoint;

import java.util.concurrent.Callable;

/** A call of the Graph service its runner runs (and tries again when throttled): the next page of users. */
public class NextUsersPageTask implements Callable
{
	private final GraphCloudService service;
	private final String nextLink;

	public NextUsersPageTask(GraphCloudService service, String nextLink)
	{
		this.service = service;
		this.nextLink = nextLink;
	}

	public Object call() throws Exception
	{
		// The link is fixed at construction, so a retried call asks for the same page.
		return service.fetchNextPageOfUsers(nextLink);
	}
}
