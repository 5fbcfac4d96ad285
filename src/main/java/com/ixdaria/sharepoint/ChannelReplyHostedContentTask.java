package com.ixdaria.sharepoint;

import java.util.concurrent.Callable;

/** A call of the Graph service its runner runs (and tries again when throttled): a hosted content of a reply. */
public class ChannelReplyHostedContentTask implements Callable
{
	/**
	 * Each run makes a new fetch. Exceptions go out of call() unchanged, and the runner decides
	 * whether to try again.
	 */
	private final GraphCloudService service;
	private final String teamId;
	private final String channelId;
	private final String messageId;
	private final String replyId;
	private final String contentId;

	public ChannelReplyHostedContentTask(GraphCloudService service, String teamId, String channelId, String messageId, String replyId, String contentId)
	{
		this.service = service;
		this.teamId = teamId;
		this.channelId = channelId;
		this.messageId = messageId;
		this.replyId = replyId;
		this.contentId = contentId;
	}

	public Object call() throws Exception
	{
		// Nothing is cached, so a retry asks the service again with the same five ids.
		return service.fetchChannelReplyHostedContent(teamId, channelId, messageId, replyId, contentId);
	}
}
