package com.ixdaria.cloud;

import java.io.InputStream;

/**
 * Wraps opening a stream by key as a ServiceCall; the caller owns the returned stream.
 */
class OpenStreamCall
  extends ServiceCall
{
  final String key;
  final CalendarService service;
  
  OpenStreamCall(CalendarService paramCalendarService, String paramString)
  {
    this.service = paramCalendarService;
    this.key = paramString;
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
