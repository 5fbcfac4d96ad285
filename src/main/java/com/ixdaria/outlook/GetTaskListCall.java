/*
 * Deferred form of fetchTaskList, used by getTaskList when a task manager is present; call()
 * yields null when the request answers 404.
 */
package com.ixdaria.outlook;

class GetTaskListCall extends AbstractCallable
{
    final TodoTaskService service;
    final String          listId;

    GetTaskListCall(TodoTaskService sService, String sID)
    {
        this.service = sService;
        this.listId = sID;
    }

    @Override
    public DirectoryItem call() throws CloudApiException
    {
        return this.service.fetchTaskList(this.listId);
    }
}
