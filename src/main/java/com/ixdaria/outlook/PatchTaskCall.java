/*
 * Lets patchTask run under the task manager. The list id, task id and field map are captured at
 * construction, and call() sends them through sendPatch, which serializes the map to JSON and
 * issues a PATCH.
 */
package com.ixdaria.outlook;

import java.util.Map;

class PatchTaskCall extends AbstractCallable
{
    final TodoTaskService service;
    final String          listId;
    final String          taskId;
    final Map             patch;

    PatchTaskCall(TodoTaskService sService, String sListID, String sID, Map mData)
    {
        this.service = sService;
        this.listId = sListID;
        this.taskId = sID;
        this.patch = mData;
    }

    @Override
    public FileItem call()
    {
        return this.service.sendPatch(this.listId, this.taskId, this.patch);
    }
}
