/*
 * Holds a service and a user id so one user lookup can be run later through call, which returns
 * the result of getUser.
 */
package com.ixdaria.office365;

class GetUserCall extends GraphCall
{
    final String userId;
    final GraphService service;

    GetUserCall(GraphService service, String userId)
    {
        this.service = service;
        this.userId = userId;
    }

    public GraphObject fetchUser()
            throws ServiceException
    {
        // No exception is caught here; a ServiceException from the service reaches the caller.
        return service.getUser(userId);
    }

    @Override
    public Object call()
            throws ServiceException
    {
        return fetchUser();
    }
}
