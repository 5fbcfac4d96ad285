/*
 * Holds every argument of one loadListItems call in final fields so that invoke can replay the
 * call, passing them unchanged to the API held in the service's service field. The rows land in
 * the given table, so invoke answers null.
 */
package com.ixdaria.sharepoint;

import java.util.List;
import java.util.Map;

/**
 * Task that repeats loadListItems against the API held by the service, so that the proxy can run it.
 */
class LoadListItemsTask extends AbstractCallable
{
    final SharePointService outer;
    final String root;
    final String title;
    final String view;
    final List columns;
    final int startRow;
    final int rowLimit;
    final List sort;
    final CallContext ctx;
    final TempTable table;
    final Map types;

    LoadListItemsTask( SharePointService outer, String root, String title, String view, List columns, int startRow, int rowLimit, List sort, CallContext ctx, TempTable table, Map types )
    {
        this.outer = outer;
        this.root = root;
        this.title = title;
        this.view = view;
        this.columns = columns;
        this.startRow = startRow;
        this.rowLimit = rowLimit;
        this.sort = sort;
        this.ctx = ctx;
        this.table = table;
        this.types = types;
    }

    @Override
    public Object invoke() throws IOFailure
    {
        // An IOFailure from the API is not caught here; it passes to whoever runs the task.
        outer.service.loadListItems( root, title, view, columns, startRow, rowLimit, sort, ctx, table, types );
        return null;
    }
}
