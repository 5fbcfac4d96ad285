package com.ixdaria.sharepoint;

import java.util.List;
import java.util.Map;

/** The hosted contents (inline images and the like) of a reply to a channel message: their list, and each one's bytes. */
public class ChannelReplyHostedContentCollection
{
	private final GraphCloudService service;
	private final HostedContentPage page;
	private final String teamId;
	private final String channelId;
	private final String messageId;
	private final String replyId;

	public ChannelReplyHostedContentCollection(GraphCloudService service, HostedContentPage page, String teamId, String channelId, String messageId, String replyId)
	{
		this.service = service;
		this.page = page;
		this.teamId = teamId;
		this.channelId = channelId;
		this.messageId = messageId;
		this.replyId = replyId;
	}

	public List<Map<String, Object>> getItems()
	{
		// This is the single page given at construction; nothing here fetches further pages.
		return page.getItems();
	}

	public StreamResponse open(String contentId) throws CloudException
	{
		// Each open is a new call to the service; an id is not checked against the page, so one
		// missing from it is still asked for.
		return service.fetchChannelReplyHostedContent(teamId, channelId, messageId, replyId, contentId);
	}
}
