package com.ixdaria.sharepoint;

/**
 * Task that repeats deleteListItemVersion against the API held by the service, so that the proxy can run it.
 */
class DeleteListItemVersionTask extends AbstractCallable
{
    final SharePointService outer;
    final String file;
    final String name;
    final int id;
    final String value;
    final CallContext ctx;

    DeleteListItemVersionTask( SharePointService outer, String file, String name, int id, String value, CallContext ctx )
    {
        this.outer = outer;
        this.file = file;
        this.name = name;
        this.id = id;
        this.value = value;
        this.ctx = ctx;
    }

    @Override
    public Object invoke()
    {
        // The call gives no value, so the task answers null.
        outer.service.deleteListItemVersion( file, name, id, value, ctx );
        // Null only means done.
        return null;
    }
}
