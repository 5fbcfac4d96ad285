package com.ixdaria.sharepoint;

import java.util.List;
import java.util.concurrent.Callable;

/** A call of the Graph service its runner runs (and tries again when throttled): the hosted contents of a channel message's replies, in one batch. */
public class BatchChannelReplyHostedContentTask implements Callable
{
	private final GraphCloudService service;
	private final String teamId;
	private final String channelId;
	private final String messageId;
	private final List replyIds;

	public BatchChannelReplyHostedContentTask(GraphCloudService service, String teamId, String channelId, String messageId, List replyIds)
	{
		this.service = service;
		this.teamId = teamId;
		this.channelId = channelId;
		this.messageId = messageId;
		// The reply ids are kept, not copied, so changes made before the call go into the batch.
		this.replyIds = replyIds;
	}

	public Object call() throws Exception
	{
		// Errors of the service are not caught here; they reach the runner, which decides on
		// another try.
		return service.batchChannelReplyHostedContents(teamId, channelId, messageId, replyIds);
	}
}
