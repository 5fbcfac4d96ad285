/*
 * Holds a list id and a task id so deleteTask can run removeTask under the task manager; call()
 * returns removeTask's Void result, which is always null.
 */
package com.ixdaria.outlook;

class DeleteTaskCall extends AbstractCallable
{
    final TodoTaskService service;
    final String          listId;
    final String          taskId;

    DeleteTaskCall(TodoTaskService sService, String sListID, String sID)
    {
        this.service = sService;
        this.listId = sListID;
        this.taskId = sID;
    }

    @Override
    public Void call()
    {
        return this.service.removeTask(this.listId, this.taskId);
    }
}
