/*
 * ServiceCall that ListEventsTask passes to the call executor to list events.
 */
package com.ixdaria.cloud;

class ListEventsSupplier
  extends ServiceCall
{
  final ListEventsTask task;
  
  ListEventsSupplier(ListEventsTask task)
  {
    this.task = task;
  }
  
  public EventListResult fetch()
  {
    // Reads the task's fields when fetch runs, not when the supplier is built.
    return this.task.service.fetchEvents(this.task.calendarId, this.task.query);
  }
  
  @Override
  public Object call()
  {
    return fetch();
  }
}
