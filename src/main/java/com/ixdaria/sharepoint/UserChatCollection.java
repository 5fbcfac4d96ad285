package com.ixdaria.sharepoint;

/** The chats of a user (with their members), page by page. */
public class UserChatCollection extends ChatCollection
{
	private final String userId;

	public UserChatCollection(GraphCloudService service, String userId)
	{
		super(service);
		this.userId = userId;
	}

	protected GraphPage fetch(String skipToken) throws CloudException
	{
		// Each call asks for at most 50 chats, starting where skipToken points.
		return service.listChats(userId, 50, skipToken);
	}
}
