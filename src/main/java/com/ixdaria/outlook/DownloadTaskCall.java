/*
 * Lets downloadTask run through the task manager: the list and task ids are fixed at construction,
 * and call() passes back the stream from fetchTaskStream without reading it.
 */
package com.ixdaria.outlook;

import java.io.InputStream;

class DownloadTaskCall extends AbstractCallable
{
    final TodoTaskService service;
    final String          listId;
    final String          taskId;

    DownloadTaskCall(TodoTaskService sService, String sListID, String sID)
    {
        this.service = sService;
        this.listId = sListID;
        this.taskId = sID;
    }

    @Override
    public InputStream call()
    {
        return this.service.fetchTaskStream(this.listId, this.taskId);
    }
}
