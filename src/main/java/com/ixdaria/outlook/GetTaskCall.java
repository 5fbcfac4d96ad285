/*
 * Wraps a list id and a task id so getTask can run fetchTask under the task manager; call() passes
 * back the FileItem, which is null when the request answers 404.
 */
package com.ixdaria.outlook;

class GetTaskCall extends AbstractCallable
{
    final TodoTaskService service;
    final String          listId;
    final String          taskId;

    GetTaskCall(TodoTaskService sService, String sListID, String sID)
    {
        this.service = sService;
        this.listId = sListID;
        this.taskId = sID;
    }

    @Override
    public FileItem call() throws CloudApiException
    {
        return this.service.fetchTask(this.listId, this.taskId);
    }
}
