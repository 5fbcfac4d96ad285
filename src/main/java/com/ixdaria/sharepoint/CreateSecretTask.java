package com.ixdaria.sharepoint;

import java.util.concurrent.Callable;

/** A call of the Graph service its runner runs (and tries again when throttled): a new client secret of an app registration. */
public class CreateSecretTask implements Callable
{
	private final GraphCloudService service;
	private final String id;
	private final String description;

	/**
	 * Both strings are passed through unchanged.
	 */
	public CreateSecretTask(GraphCloudService service, String id, String description)
	{
		this.service = service;
		this.id = id;
		this.description = description;
	}

	public Object call() throws Exception
	{
		// Returns what the service answers for the new secret. Each retry asks for a new one.
		return service.addApplicationPassword(id, description);
	}
}
