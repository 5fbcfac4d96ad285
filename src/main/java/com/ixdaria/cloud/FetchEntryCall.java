/*
 * Packages a CalendarService.getEntry lookup for one key as a ServiceCall whose call() runs it.
 */
package com.ixdaria.cloud;

class FetchEntryCall
  extends ServiceCall
{
  final String key;
  final CalendarService service;
  
  FetchEntryCall(CalendarService service, String key)
  {
    this.service = service;
    this.key = key;
  }
  
  public ServiceEntry fetchEntry()
    throws ServiceException
  {
    return this.service.getEntry(this.key);
  }
  
  /**
   * A ServiceException from getEntry passes through unwrapped.
   */
  @Override
  public Object call()
    throws ServiceException
  {
    return fetchEntry();
  }
}
