/*
 * Packages one page of a list fetch, selected by URL path and numeric offset, as a BatchCallable.
 * call() forwards the path, offset, header list and callback to fetchListPage on the service field
 * of the held BatchListService and returns the page as a List.
 */
package com.ixdaria.outlook;

import java.util.List;

class PagedListFetchCall extends BatchCallable
{
    final BatchListService service;
    final String           urlPath;
    final int              offset;
    final List             headers;
    final BatchCallback    callback;

    PagedListFetchCall(BatchListService sService, String sUrlPath, int anOffset, List aHeaders, BatchCallback aCallback)
    {
        this.service = sService;
        this.urlPath = sUrlPath;
        this.offset = anOffset;
        this.headers = aHeaders;
        this.callback = aCallback;
    }

    @Override
    public List call() throws BatchException
    {
        return this.service.service.fetchListPage(this.urlPath, this.offset, this.headers, this.callback);
    }
}
