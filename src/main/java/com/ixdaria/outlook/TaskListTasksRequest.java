package com.ixdaria.outlook;

/**
 * The tasks of one To Do list, read page by page.
 */
class TaskListTasksRequest extends FileItemIterator
{
	private final TodoTaskService service;
	private final String listId;

	TaskListTasksRequest(TodoTaskService service, String listId)
	{
		this.service = service;
		this.listId = listId;
	}

	@Override
	protected TaskPage fetch(int offset) throws CloudApiException
	{
		// A fresh flag array is passed, and its value is not read here.
		return service.listTasksPage(listId, offset, new boolean[1]);
	}
}
