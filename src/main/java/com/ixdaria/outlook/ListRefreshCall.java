/*
 * Holds the URL path, header list and callback of a list refresh so it can run later as a
 * BatchCallable. call() hands them to refreshList through the service field of the
 * BatchListService and returns its List.
 */
package com.ixdaria.outlook;

import java.util.List;

class ListRefreshCall extends BatchCallable
{
    final BatchListService service;
    final String           urlPath;
    final List             headers;
    final BatchCallback    callback;

    ListRefreshCall(BatchListService sService, String sUrlPath, List aHeaders, BatchCallback aCallback)
    {
        this.service = sService;
        this.urlPath = sUrlPath;
        this.headers = aHeaders;
        this.callback = aCallback;
    }

    @Override
    public List call() throws BatchException
    {
        return this.service.service.refreshList(this.urlPath, this.headers, this.callback);
    }
}
