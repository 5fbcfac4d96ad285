/*
 * Captures a list removal made of a URL path, a site id, a field list and a callback. call()
 * forwards all four in that order to removeList on the service field of the held BatchListService
 * and returns its List, letting a BatchException propagate.
 */
package com.ixdaria.outlook;

import java.util.List;

class ListRemoveCall extends BatchCallable
{
    final BatchListService service;
    final String           urlPath;
    final String           siteId;
    final List             fields;
    final BatchCallback    callback;

    ListRemoveCall(BatchListService sService, String sUrlPath, String sSiteId, List aFields, BatchCallback aCallback)
    {
        this.service = sService;
        this.urlPath = sUrlPath;
        this.siteId = sSiteId;
        this.fields = aFields;
        this.callback = aCallback;
    }

    @Override
    public List call() throws BatchException
    {
        return this.service.service.removeList(this.urlPath, this.siteId, this.fields, this.callback);
    }
}
