/*
 * Fills a listing from the task service: with no parent id it lists task lists, otherwise the
 * tasks inside the list named by the parent id. Each cloud item becomes a CloudEntry, goes through
 * prepareEntry and is added to options. newNode and copyWith make a fresh ListTask carrying the
 * same state with a new request, and service errors surface as CloudException.
 */
package com.ixdaria.outlook;

public class ListTask
    extends OutlookAttributeIterator
{
    public ListTask(String sParentId, String sParent, String sCriteria, TaskManager manager)
    {
        super(sParentId, sParent, sCriteria, manager, CloudEntry.class);
    }

    /**
     * Takes every piece of iterator state so copyWith can rebuild an equivalent task.
     */
    private ListTask(TaskManager manager, String parentId, String sParent, String sCriteria, Class clazz, boolean recursive, boolean flatten, ListOptions options, ListRequest request, boolean scanLocal, String resumeKey, boolean verifyExistence)
    {
        super(parentId, sParent, sCriteria, manager, clazz, recursive, flatten, options, request, scanLocal, resumeKey, verifyExistence);
    }

    protected ListTask copyWith(ListRequest request)
    {
        return new ListTask(getTaskManager(), parentId, parentPath, criteria, entryClass, recursive, flatten, options, request, cacheEnabled, deltaToken, resync);
    }

    public TaskManager getTaskManager()
    {
        return (TaskManager) taskContext;
    }

    @Override // OutlookAttributeIterator
    protected void addChildren()
        throws CloudException
    {
        try
        {
            // Null and empty parent id are treated alike: both mean the top level, where only task
            // lists live.
            if (parentId == null || parentId.isEmpty())
            {
                listDirectories();

            }
            else
            {
                listFiles();
            }
        }
        catch (CloudApiException ex)
        {
            throw new CloudException(ex.getMessage(), ex);
        }
    }

    /**
     * Handle ListTask for no parentId, assume it is for lising folders.
     *
     * @throws CloudApiException
     */
    private void listDirectories()
        throws CloudApiException
    {
        TaskManager manager = getTaskManager();
        TodoTaskService repository = manager.getTaskRepository();
        DirectoryItemIterator iterator = repository.getTaskLists();
        while (iterator.hasNext())
        {
            DirectoryItem item = (DirectoryItem) iterator.next();
            // Lists whose well-known name is flaggedEmails are left out of the listing.
            if("flaggedEmails".equals(item.getWellKnownName())){
                continue;
            }
            
            CloudEntry entry = new CloudEntry(item);
            prepareEntry(entry);

            // cache the file path attribute
            options.add(entry);
        }
    }

    /**
     * Handle ListTask for existing parentId, assume it is for listing files under folder.
     *
     * @throws CloudApiException
     */
    private void listFiles()
        throws CloudApiException
    {
        TaskManager manager = getTaskManager();
        TodoTaskService repository = manager.getTaskRepository();
        FileItemIterator iterator = repository.listTasks(parentId);
        while (iterator.hasNext())
        {
            FileItem item = (FileItem) iterator.next();
            // Task paths are decoded from their ids only outside native task mode; TaskManager and
            // OutputStreamTask use the same flag, so paths agree.
            CloudEntry entry = new CloudEntry(parentId, item, !manager.getConfig().isNativeTaskMode());
            prepareEntry(entry);

            // cache the file path attribute
            options.add(entry);
        }
    }

    public CloudEntry copyEntry(CloudEntry ent)
    {
        return ent.copy();
    }

    @Override // OutlookAttributeIterator
    public Entry copyNode(Entry item)
    {
        return copyEntry((CloudEntry) item);
    }

    @Override // OutlookAttributeIterator
    public TaskContext getContext()
    {
        return getTaskManager();
    }

    @Override
    protected ListResult newNode(ListRequest request)
    {
        // Child listings reuse this task's parent, criteria, options and flags, changing only the
        // request.
        return copyWith(request);
    }
}
