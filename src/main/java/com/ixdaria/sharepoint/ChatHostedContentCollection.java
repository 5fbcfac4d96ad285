package com.ixdaria.sharepoint;

import java.util.List;
import java.util.Map;

/** The hosted contents (inline images and the like) of a chat message: their list, and each one's bytes. */
public class ChatHostedContentCollection
{
	private final GraphCloudService service;
	private final HostedContentPage page;
	private final String chatId;
	private final String messageId;

	public ChatHostedContentCollection(GraphCloudService service, HostedContentPage page, String chatId, String messageId)
	{
		this.service = service;
		this.page = page;
		this.chatId = chatId;
		this.messageId = messageId;
	}

	/**
	 * The page's own list is handed out. Changes to it are seen by the page.
	 */
	public List<Map<String, Object>> getItems()
	{
		return page.getItems();
	}

	/**
	 * Each call fetches the content again. Nothing is kept between opens, so the caller owns and
	 * must close the returned stream.
	 */
	public StreamResponse open(String contentId) throws CloudException
	{
		return service.fetchChatMessageHostedContent(chatId, messageId, contentId);
	}
}
