package com.ixdaria.office365;

/**
 * Callable form of a group page fetch, handed to the service executor.
 */
class ListGroupsCall extends GraphCall
{
    final ListGroupsTask task;

    ListGroupsCall(ListGroupsTask task)
    {
        this.task = task;
    }

    @Override
    public Object call() throws ServiceException
    {
        // nextLink is read when the call runs, so a retry fetches the same page.
        return task.service.listGroups(task.nextLink);
    }
}
