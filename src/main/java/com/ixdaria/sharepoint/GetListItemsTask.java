package com.ixdaria.sharepoint;

import java.util.List;

/**
 * Task that repeats getListItems against the API held by the service, so that the proxy can run it.
 */
class GetListItemsTask extends AbstractCallable
{
    final SharePointService outer;
    final String root;
    final String title;
    final List columns;
    final CallContext ctx;

    /**
     * Takes no startRow, rowLimit or sort, unlike GetListItemsPagedTask; only title, columns and
     * context go with root.
     */
    GetListItemsTask( SharePointService outer, String root, String title, List columns, CallContext ctx )
    {
        this.outer = outer;
        this.root = root;
        this.title = title;
        this.columns = columns;
        this.ctx = ctx;
    }

    @Override
    public Object invoke()
    {
        return outer.service.getListItems( root, title, columns, ctx );
    }
}
