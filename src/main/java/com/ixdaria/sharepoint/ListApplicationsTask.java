package com.ixdaria.sharepoint;

import java.util.concurrent.Callable;

/** A call of the Graph service its runner runs (and tries again when throttled): the app registrations of a name. */
public class ListApplicationsTask implements Callable
{
	private final GraphCloudService service;
	private final String function;
	private final String name;

	public ListApplicationsTask(GraphCloudService service, String function, String name)
	{
		this.service = service;
		this.function = function;
		this.name = name;
	}

	/**
	 * Function and name are passed as given on every call, so the runner can repeat it.
	 */
	public Object call() throws Exception
	{
		return service.searchApplications(function, name);
	}
}
