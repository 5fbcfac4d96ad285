/*
 * Holds a service and a user id so one calendar lookup can be run later through call, which
 * returns whatever getUserCalendar gives for that user.
 */
package com.ixdaria.office365;

class GetUserCalendarCall extends GraphCall
{
    final String userId;
    final GraphService service;

    GetUserCalendarCall(GraphService service, String userId)
    {
        this.service = service;
        this.userId = userId;
    }

    public GraphObject fetchCalendar()
            throws ServiceException
    {
        // Any ServiceException from the service reaches the caller unchanged.
        return service.getUserCalendar(userId);
    }

    @Override
    public Object call()
            throws ServiceException
    {
        return fetchCalendar();
    }
}
