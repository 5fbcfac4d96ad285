package com.ixdaria.sharepoint;

/** The messages of a channel (its delta listing: with a tag, only those changed since it), page by page. */
public class ChannelMessageCollection extends MessageCollection
{
	private final String teamId;
	private final String channelId;

	public ChannelMessageCollection(GraphCloudService service, String teamId, String channelId)
	{
		super(service);
		this.teamId = teamId;
		this.channelId = channelId;
	}

	protected GraphPage fetch(String skipToken) throws CloudException
	{
		// The tag goes only with the first request, when there is no skip token; later pages send
		// the skip token alone.
		return service.listChannelMessagesDelta(teamId, channelId, skipToken == null ? tag : null, skipToken);
	}
}
