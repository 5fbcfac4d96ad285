package com.ixdaria.sharepoint;

import java.util.concurrent.Callable;

/** A call of the Graph service its runner runs (and tries again when throttled): the folder of a channel's files. */
public class ChannelFilesFolderTask implements Callable
{
	private final GraphCloudService service;
	private final String teamId;
	private final String channelId;

	public ChannelFilesFolderTask(GraphCloudService service, String teamId, String channelId)
	{
		this.service = service;
		this.teamId = teamId;
		this.channelId = channelId;
	}

	public Object call() throws Exception
	{
		// Errors of the service are not caught here; they reach the runner, which decides on
		// another try.
		return service.fetchChannelFilesFolder(teamId, channelId);
	}
}
