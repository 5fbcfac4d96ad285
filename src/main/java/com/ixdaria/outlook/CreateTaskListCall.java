package com.ixdaria.outlook;

/**
 * Deferred task-list creation, using the display name captured at construction.
 */
class CreateTaskListCall extends AbstractCallable
{
    final TodoTaskService service;
    final String          displayName;

    CreateTaskListCall(TodoTaskService sService, String sDisplayName)
    {
        this.service = sService;
        this.displayName = sDisplayName;
    }

    @Override
    public DirectoryItem call()
    {
        return this.service.postTaskList(this.displayName);
    }
}
