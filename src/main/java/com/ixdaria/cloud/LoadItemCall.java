package com.ixdaria.cloud;

/**
 * Wraps one item lookup by key so it can be handed to an executor as a ServiceCall.
 */
class LoadItemCall
  extends ServiceCall
{
  final String key;
  final CalendarService service;
  
  LoadItemCall(CalendarService paramCalendarService, String paramString)
  {
    this.service = paramCalendarService;
    this.key = paramString;
  }
  
  public ServiceItem loadItem()
  {
    return this.service.getItem(this.key);
  }
  
  @Override
  public Object call()
  {
    return loadItem();
  }
}
