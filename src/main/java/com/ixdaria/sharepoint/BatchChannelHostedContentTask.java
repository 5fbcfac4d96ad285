package com.ixdaria.sharepoint;

import java.util.List;
import java.util.concurrent.Callable;

/** A call of the Graph service its runner runs (and tries again when throttled): the hosted contents of channel messages, in one batch. */
public class BatchChannelHostedContentTask implements Callable
{
	private final GraphCloudService service;
	private final String teamId;
	private final String channelId;
	private final List messageIds;

	public BatchChannelHostedContentTask(GraphCloudService service, String teamId, String channelId, List messageIds)
	{
		this.service = service;
		this.teamId = teamId;
		this.channelId = channelId;
		// The list is kept, not copied: changes made before the runner calls this go into the
		// batch.
		this.messageIds = messageIds;
	}

	public Object call() throws Exception
	{
		// Errors of the service are not caught here; they reach the runner.
		return service.batchChannelHostedContents(teamId, channelId, messageIds);
	}
}
