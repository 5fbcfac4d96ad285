package com.ixdaria.sharepoint;

import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;

/**
 * GDriveRequestInitializer used for setting some timeout.
 */
class GDriveRequestInitializer implements HttpRequestInitializer
{
  final GDriveManager manager;

  GDriveRequestInitializer(GDriveManager manager)
  {
    this.manager = manager;
  }


  @Override
  public void initialize(HttpRequest request)
  {
    // The shared initializer runs first, so these timeouts override any it sets.
    manager.requestInitializer.initialize(request);
    // 180000 ms is 3 minutes.
    request.setConnectTimeout(180000);  // 3 minutes connect timeout
    request.setReadTimeout(180000);  // 3 minute read timeout
  }
}
