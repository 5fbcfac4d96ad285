/*
 * Packages a CalendarService.getItem lookup for one key as a ServiceCall whose call() returns the
 * item.
 */
package com.ixdaria.cloud;

class LoadItemCall
  extends ServiceCall
{
  final String key;
  final CalendarService service;
  
  LoadItemCall(CalendarService service, String key)
  {
    this.service = service;
    this.key = key;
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
