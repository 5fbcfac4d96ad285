package com.ixdaria.sharepoint;

import java.util.concurrent.Callable;

/** A call of the Graph service its runner runs (and tries again when throttled): a hosted content of a chat message. */
public class ChatHostedContentTask implements Callable
{
	private final GraphCloudService service;
	private final String chatId;
	private final String messageId;
	private final String contentId;

	public ChatHostedContentTask(GraphCloudService service, String chatId, String messageId, String contentId)
	{
		this.service = service;
		this.chatId = chatId;
		this.messageId = messageId;
		this.contentId = contentId;
	}

	/**
	 * Nothing is cached, so a retry fetches the content again. Exceptions reach the runner
	 * unchanged.
	 */
	public Object call() throws Exception
	{
		return service.fetchChatMessageHostedContent(chatId, messageId, contentId);
	}
}
