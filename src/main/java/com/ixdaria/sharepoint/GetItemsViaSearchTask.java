package com.ixdaria.sharepoint;

import java.net.MalformedURLException;

/**
 * Task that repeats getItemsViaSearch against the API held by the service, so that the proxy can run it.
 */
class GetItemsViaSearchTask extends AbstractCallable
{
    final SharePointService outer;
    final String root;
    final String path;
    final boolean utf8;
    final int rowLimit;
    final int rowCount;
    final CallContext ctx;

    /**
     * utf8 goes before rowLimit and rowCount, which are passed in that order.
     */
    GetItemsViaSearchTask( SharePointService outer, String root, String path, boolean utf8, int rowLimit, int rowCount, CallContext ctx )
    {
        this.outer = outer;
        this.root = root;
        this.path = path;
        this.utf8 = utf8;
        this.rowLimit = rowLimit;
        this.rowCount = rowCount;
        this.ctx = ctx;
    }

    /**
     * The checked MalformedURLException of getItemsViaSearch passes straight out of invoke, so
     * whoever runs the task must handle it.
     */
    @Override
    public Object invoke() throws MalformedURLException
    {
        return outer.service.getItemsViaSearch( root, path, utf8, rowLimit, rowCount, ctx );
    }
}
