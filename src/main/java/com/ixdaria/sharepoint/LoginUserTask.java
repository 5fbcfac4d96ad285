package com.ixdaria.sharepoint;

import java.util.concurrent.Callable;

/** A call of the Graph service its runner runs (and tries again when throttled): the signed-in user. */
public class LoginUserTask implements Callable
{
	private final GraphCloudService service;

	public LoginUserTask(GraphCloudService service)
	{
		this.service = service;
	}

	public Object call() throws Exception
	{
		// Each call asks the service anew, so a retry after throttling fetches again.
		return service.fetchLoginUser();
	}
}
