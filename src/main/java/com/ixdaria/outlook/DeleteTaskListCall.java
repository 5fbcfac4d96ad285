/*
 * Wraps a list id so deleteTaskList can run removeTaskList under the task manager; the Void result
 * of call() is always null.
 */
package com.ixdaria.outlook;

class DeleteTaskListCall extends AbstractCallable
{
    final TodoTaskService service;
    final String          listId;

    DeleteTaskListCall(TodoTaskService sService, String sID)
    {
        this.service = sService;
        this.listId = sID;
    }

    @Override
    public Void call()
    {
        return this.service.removeTaskList(this.listId);
    }
}
