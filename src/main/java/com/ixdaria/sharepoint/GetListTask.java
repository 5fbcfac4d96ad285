package com.ixdaria.sharepoint;

import java.util.List;

/**
 * Task that repeats getList against the API held by the service, so that the proxy can run it.
 */
class GetListTask extends AbstractCallable
{
    final SharePointService outer;
    final String path;
    final String query;
    final List columns;
    final CallContext ctx;

    /**
     * The list is named by path and query rather than by a site and title; columns and context are
     * passed as given.
     */
    GetListTask( SharePointService outer, String path, String query, List columns, CallContext ctx )
    {
        this.outer = outer;
        this.path = path;
        this.query = query;
        this.columns = columns;
        this.ctx = ctx;
    }

    @Override
    public Object invoke()
    {
        return outer.service.getList( path, query, columns, ctx );
    }
}
