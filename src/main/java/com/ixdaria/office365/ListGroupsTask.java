/*
 * Lists groups one page at a time, starting from the inherited nextLink. The service is called
 * directly when it has no executor; otherwise a ListGroupsCall wrapping this task runs through the
 * executor. Any failure is raised as a ServiceException.
 */
package com.ixdaria.office365;

class ListGroupsTask extends GraphListTask
{
    final GraphService service;

    ListGroupsTask(GraphService service)
    {
        this.service = service;
    }

    protected GroupListResult fetchGroups()
            throws ServiceException
    {
        String m = "GraphService.listGroups";
        String logPrefix = "[" + m + "] Failed. ";

        try
        {
            // no executor: call the service directly
            if (service.executor == null)
            {
                return service.listGroups(nextLink);
            }

            // The cast assumes the executor returns a GroupListResult; any other type throws and
            // is wrapped below.
            return (GroupListResult) service.executor.run(m, new ListGroupsCall(this));
        }
        catch (ServiceException e)
        {
            // A ServiceException passes through unchanged, so it is never wrapped twice.
            throw e;
        }
        catch (Throwable e)
        {
            // For example, an IllegalStateException "closed" becomes "[GraphService.listGroups]
            // Failed. closed", with the cause kept.
            throw new ServiceException(logPrefix + e.getMessage(), e);
        }
    }

    @Override
    protected GraphResult execute()
            throws ServiceException
    {
        return fetchGroups();
    }
}
