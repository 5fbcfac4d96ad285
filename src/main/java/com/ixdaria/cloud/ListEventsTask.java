/*
 * Lists the events of one calendar, either directly on CalendarService or through its
 * callExecutor, and turns every failure into a ServiceException.
 */
package com.ixdaria.cloud;

class ListEventsTask
  extends ServiceTask
{
  final String calendarId;
  final CalendarService service;
  
  ListEventsTask(CalendarService service, String calendarId)
  {
    this.service = service;
    this.calendarId = calendarId;
  }
  
  protected EventListResult execute()
    throws ServiceException
  {
    // One label both names the operation for the executor and prefixes wrapped error messages.
    String str = "CalendarService.listEvents";
    try
    {
      // without an executor the events are listed directly
      if (this.service.callExecutor == null) {
        return this.service.fetchEvents(this.calendarId, this.query);
      }
      return (EventListResult)this.service.callExecutor.execute(str, new ListEventsSupplier(this));
    }
    catch (ServiceException localServiceException)
    {
      // Rethrown as is, so service errors are not wrapped twice.
      throw localServiceException;
    }
    catch (Throwable localThrowable)
    {
      // Anything else, Errors included, is wrapped; a null message appears as the text null.
      throw new ServiceException("[" + str + "] Failed. " + localThrowable.getMessage(), localThrowable);
    }
  }
  
  @Override
  protected TaskResult runTask()
    throws ServiceException
  {
    return execute();
  }
}
