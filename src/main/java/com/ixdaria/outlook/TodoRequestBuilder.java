package com.ixdaria.outlook;

/**
 * The task lists of the mailbox of a TodoTaskService, read page by page.
 */
class TodoRequestBuilder extends DirectoryItemIterator
{
	private final TodoTaskService service;

	TodoRequestBuilder(TodoTaskService service)
	{
		this.service = service;
	}

	@Override
	protected TaskListPage fetch(int offset)
	{
		// Unlike TaskListTasksRequest, this fetch declares no checked exception.
		return service.listTaskLists(offset);
	}
}
