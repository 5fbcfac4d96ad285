/*
 * Defers an item lookup keyed by URL path and site id. call() passes the stored path, site id and
 * callback to lookupItem on the service field of the held BatchListService and returns its
 * ListItem.
 */
package com.ixdaria.outlook;

class ItemLookupCall extends BatchCallable
{
    final BatchListService service;
    final String           urlPath;
    final String           siteId;
    final BatchCallback    callback;

    ItemLookupCall(BatchListService sService, String sUrlPath, String sSiteId, BatchCallback aCallback)
    {
        this.service = sService;
        this.urlPath = sUrlPath;
        this.siteId = sSiteId;
        this.callback = aCallback;
    }

    @Override
    public ListItem call() throws BatchException
    {
        return this.service.service.lookupItem(this.urlPath, this.siteId, this.callback);
    }
}
