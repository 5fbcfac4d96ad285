/*
 * Packages CalendarService.getInputStream for one key as a ServiceCall whose call() returns that
 * stream.
 */
package com.ixdaria.cloud;

import java.io.InputStream;

class OpenStreamCall
  extends ServiceCall
{
  final String key;
  final CalendarService service;
  
  OpenStreamCall(CalendarService service, String key)
  {
    this.service = service;
    this.key = key;
  }
  
  public InputStream openStream()
  {
    return this.service.getInputStream(this.key);
  }
  
  @Override
  public Object call()
  {
    return openStream();
  }
}
