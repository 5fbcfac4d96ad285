/*
 * Fetches pages of one channel's members from the Graph service, for the team and channel given at
 * construction.
 */
package com.ixdaria.sharepoint;

/** The members of a channel. */
public class ChannelMemberCollection extends MemberCollection
{
	private final String teamId;
	private final String channelId;

	public ChannelMemberCollection(GraphCloudService service, String teamId, String channelId)
	{
		super(service);
		this.teamId = teamId;
		this.channelId = channelId;
	}

	/**
	 * The skip token is handed to the service as given.
	 */
	protected GraphPage fetch(String skipToken) throws CloudException
	{
		return service.listChannelMembers(teamId, channelId, skipToken);
	}
}
