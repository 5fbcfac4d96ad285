/*
 * Defers a list sync made of a URL path, a parameter list and a callback. call() passes them to
 * syncList on the service field of the held BatchListService and returns the resulting List.
 */
package com.ixdaria.outlook;

import java.util.List;

class ListSyncCall extends BatchCallable
{
    final BatchListService service;
    final String           urlPath;
    final List             params;
    final BatchCallback    callback;

    ListSyncCall(BatchListService sService, String sUrlPath, List aParams, BatchCallback aCallback)
    {
        this.service = sService;
        this.urlPath = sUrlPath;
        this.params = aParams;
        this.callback = aCallback;
    }

    @Override
    public List call() throws BatchException
    {
        return this.service.service.syncList(this.urlPath, this.params, this.callback);
    }
}
