/*
 * Reads a channel message's replies page by page: a null skip token gets the first page from the
 * reply listing, and any other requests the next link the previous page left.
 */
package com.ixdaria.sharepoint;

import com.ixdaria.exchange.HttpMethod;

/** The replies to a channel message: the first page, then each next link. */
public class ChannelReplyCollection extends MessageCollection
{
	private final String teamId;
	private final String channelId;
	private final String messageId;
	private String nextLink;

	public ChannelReplyCollection(GraphCloudService service, String teamId, String channelId, String messageId)
	{
		super(service);
		this.teamId = teamId;
		this.channelId = channelId;
		this.messageId = messageId;
	}

	protected GraphPage fetch(String skipToken) throws CloudException
	{
		GraphPage page = skipToken == null ? service.listChannelMessageReplies(teamId, channelId, messageId)
				: (GraphPage) service.performRequest(HttpMethod.GET, MessagePage.class, null, nextLink, null, null);
		// Only nextLink carries the position forward, since the skip token is tested for null but
		// never sent.
		nextLink = page.getNextLink();
		return page;
	}
}
