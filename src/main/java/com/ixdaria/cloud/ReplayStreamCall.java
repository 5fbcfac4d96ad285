/*
 * Uploads an in-memory stream under a name through putEntry, packaged as a ServiceCall that can be
 * invoked more than once.
 */
package com.ixdaria.cloud;

import java.io.ByteArrayInputStream;

class ReplayStreamCall
  extends ServiceCall
{
  final ByteArrayInputStream stream;
  final String name;
  final CalendarService service;
  
  ReplayStreamCall(CalendarService service, ByteArrayInputStream stream, String name)
  {
    this.service = service;
    this.stream = stream;
    this.name = name;
  }
  
  public ServiceEntry replay()
  {
    // rewind so every attempt sends the whole stream
    this.stream.reset();
    return this.service.putEntry(this.name, this.stream);
  }
  
  @Override
  public Object call()
  {
    return replay();
  }
}
