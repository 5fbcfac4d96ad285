package com.ixdaria.sharepoint;

import java.util.List;

/**
 * Task that repeats getListItemsPaged against the API held by the service, so that the proxy can run it.
 */
class GetListItemsPagedTask extends AbstractCallable
{
    final SharePointService outer;
    final String root;
    final String title;
    final List columns;
    final int startRow;
    final int rowLimit;
    final List sort;
    final CallContext ctx;

    /**
     * startRow, rowLimit and sort follow columns, in the order getListItemsPaged takes them;
     * invoke changes none of them.
     */
    GetListItemsPagedTask( SharePointService outer, String root, String title, List columns, int startRow, int rowLimit, List sort, CallContext ctx )
    {
        this.outer = outer;
        this.root = root;
        this.title = title;
        this.columns = columns;
        this.startRow = startRow;
        this.rowLimit = rowLimit;
        this.sort = sort;
        this.ctx = ctx;
    }

    @Override
    public Object invoke()
    {
        // Each run asks for the same page, since startRow and rowLimit are final.
        return outer.service.getListItemsPaged( root, title, columns, startRow, rowLimit, sort, ctx );
    }
}
