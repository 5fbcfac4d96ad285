package com.ixdaria.sharepoint;

import java.util.List;
import java.util.concurrent.Callable;

/** A call of the Graph service its runner runs (and tries again when throttled): the hosted contents of chat messages, in one batch. */
public class BatchChatHostedContentTask implements Callable
{
	private final GraphCloudService service;
	private final String chatId;
	private final List messageIds;

	public BatchChatHostedContentTask(GraphCloudService service, String chatId, List messageIds)
	{
		this.service = service;
		this.chatId = chatId;
		// The list is kept, not copied; the batch is what it holds when called.
		this.messageIds = messageIds;
	}

	public Object call() throws Exception
	{
		// Errors of the service reach the runner unchanged.
		return service.batchChatHostedContents(chatId, messageIds);
	}
}
