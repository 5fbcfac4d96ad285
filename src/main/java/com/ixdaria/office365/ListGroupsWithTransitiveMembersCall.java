package com.ixdaria.office365;

/**
 * Callable form of a fetch of a page of groups with their transitive members, handed to the
 * service executor.
 */
class ListGroupsWithTransitiveMembersCall extends GraphCall
{
    final ListGroupsWithTransitiveMembersTask task;

    ListGroupsWithTransitiveMembersCall(ListGroupsWithTransitiveMembersTask task)
    {
        this.task = task;
    }

    @Override
    public Object call() throws ServiceException
    {
        // nextLink is read at run time, so a retried call asks for the page the task still points
        // at.
        return task.service.listGroupsWithTransitiveMembers(task.nextLink);
    }
}
