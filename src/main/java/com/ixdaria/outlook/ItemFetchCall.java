/*
 * Packages an item fetch by URL path and numeric offset as a BatchCallable. The constructor stores
 * every argument in final fields, and call() forwards them in the same order to fetchItem on the
 * service field of the held BatchListService, letting any BatchException propagate.
 */
package com.ixdaria.outlook;

import java.util.List;

class ItemFetchCall extends BatchCallable
{
    final BatchListService service;
    final String           urlPath;
    final int              offset;
    final List             params;
    final BatchCallback    callback;

    ItemFetchCall(BatchListService sService, String sUrlPath, int anOffset, List aParams, BatchCallback aCallback)
    {
        this.service = sService;
        this.urlPath = sUrlPath;
        this.offset = anOffset;
        this.params = aParams;
        this.callback = aCallback;
    }

    @Override
    public ListItem call() throws BatchException
    {
        return this.service.service.fetchItem(this.urlPath, this.offset, this.params, this.callback);
    }
}
