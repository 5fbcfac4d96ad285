package com.ixdaria.outlook;

import java.io.InputStream;

/**
 * Deferred creation of a task from its JSON body. The body is reset to its mark before each
 * run, so that a retried call sends it whole again.
 */
class CreateTaskCall extends AbstractCallable
{
	final TodoTaskService service;
	final InputStream body;
	final String listId;

	CreateTaskCall(TodoTaskService service, InputStream body, String listId)
	{
		this.service = service;
		this.body = body;
		this.listId = listId;
	}

	@Override
	public Object call() throws Exception
	{
		// Reset needs a stream with mark support and a mark before all the data; otherwise it
		// throws IOException and nothing is sent.
		body.reset();
		return service.postTask(listId, body);
	}
}
