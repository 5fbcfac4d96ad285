package com.ixdaria.outlook;

import lombok.SneakyThrows;

/**
 * Cache that fills missing directory listings through TaskManager.listPath. Capacity is set by the
 * caller; TaskManager uses 32.
 */
class CloudCache2
    extends BaseCache
{
    final TaskManager taskManager;

    CloudCache2(TaskManager manager, BaseTaskManager baseManager, Class clazz, int capacity)
    {
        super(baseManager, clazz, capacity);
        taskManager = manager;
    }

    /**
     * Get the entries of the given directory from cloud
     *
     * @param parentId Id of directory
     * @param dir Full path of directory to check
     * @return Listing of the directory
     * @throws CloudException
     */
    @SneakyThrows
    protected ListTask listDirectFromCloud(String parentId, String dir, boolean recursive, boolean flatten, boolean verifyExistence, String name, ListFilter filter)
    {
        try
        {
            // Wraps any failure as CloudException while keeping the cause; the true arguments fill
            // the w and scanLocal slots.
            return taskManager.listPath(dir, recursive, flatten, true, true, parentId, verifyExistence, name, filter); // cache attribute
        }
        catch (Throwable e)
        {
            String message = "[TaskManager.init.CloudCache.listDirectFromCloud] Unexpected Throwable: " + e.getMessage();
            throw new CloudException(message, e);
        }
    }

    @Override // BaseCache
    protected ListResult listDirectory(String parentId, String sPath, boolean recursive, boolean flatten, boolean verifyExistence, String name, ListFilter filter)
    {
        return listDirectFromCloud(parentId, sPath, recursive, flatten, verifyExistence, name, filter);
    }

}
