package com.ixdaria.sharepoint;

import java.util.concurrent.Callable;

/** A call of the Graph service its runner runs (and tries again when throttled): the site of a group. */
public class GroupSiteTask implements Callable
{
	private final GraphCloudService service;
	private final String id;

	public GroupSiteTask(GraphCloudService service, String id)
	{
		this.service = service;
		this.id = id;
	}

	/**
	 * Each call asks again, so the runner can repeat it when throttled.
	 */
	public Object call() throws Exception
	{
		return service.fetchGroupSite(id);
	}
}
