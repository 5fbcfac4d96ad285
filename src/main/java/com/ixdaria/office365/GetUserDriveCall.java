/*
 * Holds a service and a user id so one drive lookup can be run later through call, which returns
 * the result of getUserDrive.
 */
package com.ixdaria.office365;

class GetUserDriveCall extends GraphCall
{
    final String userId;
    final GraphService service;

    GetUserDriveCall(GraphService service, String userId)
    {
        this.service = service;
        this.userId = userId;
    }

    public GraphObject fetchDrive()
            throws ServiceException
    {
        // Any ServiceException from the service reaches the caller unchanged.
        return service.getUserDrive(userId);
    }

    @Override
    public Object call()
            throws ServiceException
    {
        return fetchDrive();
    }
}
