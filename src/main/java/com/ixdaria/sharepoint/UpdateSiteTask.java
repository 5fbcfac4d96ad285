package com.ixdaria.sharepoint;

/**
 * Task that repeats updateSite against the API held by the service, so that the proxy can run it.
 */
class UpdateSiteTask extends AbstractCallable
{
    final SharePointService outer;
    final String root;
    final String title;
    final CallContext ctx;

    UpdateSiteTask( SharePointService outer, String root, String title, CallContext ctx )
    {
        this.outer = outer;
        this.root = root;
        this.title = title;
        this.ctx = ctx;
    }

    @Override
    public Object invoke()
    {
        // Uses the root and title captured when the task was made, so a repeat sets the same title
        // again.
        outer.service.updateSite( root, title, ctx );
        return null;
    }
}
