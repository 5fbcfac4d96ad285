package com.ixdaria.sharepoint;

/**
 * Task that repeats getChanges against the API held by the service, so that the proxy can run it.
 */
class GetChangesTask extends AbstractCallable
{
    final SharePointService outer;
    final String root;
    final ChangeQuery cq;
    final CallContext ctx;

    GetChangesTask( SharePointService outer, String root, ChangeQuery cq, CallContext ctx )
    {
        this.outer = outer;
        this.root = root;
        this.cq = cq;
        this.ctx = ctx;
    }

    /**
     * The ChangeQuery is passed by reference with root and context; each invoke repeats getChanges
     * with the same three.
     */
    @Override
    public Object invoke()
    {
        return outer.service.getChanges( root, cq, ctx );
    }
}
