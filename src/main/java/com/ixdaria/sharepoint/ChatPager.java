package com.ixdaria.sharepoint;

/** The chats of the signed-in user, page by page. */
public class ChatPager extends Pager
{
	public ChatPager(GraphCloudService service)
	{
		super(service);
	}

	protected GraphPage fetch(String skipToken) throws CloudException
	{
		// Pages of 50. The signed-in user's id is looked up again on every page.
		return service.listChats(service.getLoginUser().getId(), 50, skipToken);
	}
}
