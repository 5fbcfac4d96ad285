/*
 * Lists groups together with their transitive members, one page at a time from the inherited
 * nextLink. Without an executor the service is called directly. Otherwise a
 * ListGroupsWithTransitiveMembersCall wrapping this task runs through the executor. Any failure
 * surfaces as a ServiceException.
 */
package com.ixdaria.office365;

class ListGroupsWithTransitiveMembersTask extends GraphListTask
{
    final GraphService service;

    ListGroupsWithTransitiveMembersTask(GraphService service)
    {
        this.service = service;
    }

    protected GroupListResult fetchGroupsWithTransitiveMembers()
            throws ServiceException
    {
        String m = "GraphService.listGroupsWithTransitiveMembers";
        String logPrefix = "[" + m + "] Failed. ";

        try
        {
            // no executor: call the service directly
            if (service.executor == null)
            {
                return service.listGroupsWithTransitiveMembers(nextLink);
            }

            // The executor's result is cast to GroupListResult; a wrong type throws
            // ClassCastException, which the handler below wraps.
            return (GroupListResult) service.executor.run(m, new ListGroupsWithTransitiveMembersCall(this));
        }
        catch (ServiceException e)
        {
            // An existing ServiceException is rethrown as it is rather than wrapped again.
            throw e;
        }
        catch (Throwable e)
        {
            // Any other throwable is wrapped with the method-name prefix and kept as the cause,
            // e.g. "[GraphService.listGroupsWithTransitiveMembers] Failed. reset".
            throw new ServiceException(logPrefix + e.getMessage(), e);
        }
    }

    @Override
    protected GraphResult execute()
            throws ServiceException
    {
        return fetchGroupsWithTransitiveMembers();
    }
}
