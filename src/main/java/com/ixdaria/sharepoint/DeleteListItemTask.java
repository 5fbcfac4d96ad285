package com.ixdaria.sharepoint;

/**
 * Task that repeats deleteListItem against the API held by the service, so that the proxy can run it.
 */
class DeleteListItemTask extends AbstractCallable
{
    final SharePointService outer;
    final String root;
    final String title;
    final int id;
    final CallContext ctx;

    DeleteListItemTask( SharePointService outer, String root, String title, int id, CallContext ctx )
    {
        this.outer = outer;
        this.root = root;
        this.title = title;
        this.id = id;
        this.ctx = ctx;
    }

    @Override
    public Object invoke()
    {
        // The call gives no value, so the task answers null. Each retry sends the delete again.
        outer.service.deleteListItem( root, title, id, ctx );
        return null;
    }
}
