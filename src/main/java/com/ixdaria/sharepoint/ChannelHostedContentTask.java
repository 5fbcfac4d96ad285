package com.ixdaria.sharepoint;

import java.util.concurrent.Callable;

/** A call of the Graph service its runner runs (and tries again when throttled): a hosted content of a channel message. */
public class ChannelHostedContentTask implements Callable
{
	private final GraphCloudService service;
	private final String teamId;
	private final String channelId;
	private final String messageId;
	private final String contentId;

	public ChannelHostedContentTask(GraphCloudService service, String teamId, String channelId, String messageId, String contentId)
	{
		this.service = service;
		this.teamId = teamId;
		this.channelId = channelId;
		this.messageId = messageId;
		this.contentId = contentId;
	}

	public Object call() throws Exception
	{
		// The four ids are passed as given; errors reach the runner, which decides on another try.
		return service.fetchChannelMessageHostedContent(teamId, channelId, messageId, contentId);
	}
}
