package com.ixdaria.sharepoint;

/**
 * Task that repeats getListDefaultView against the API held by the service, so that the proxy can run it.
 */
class GetListDefaultViewCall extends AbstractCallable
{
    final SharePointService outer;
    final String siteUrl;
    final String listName;
    final CallContext ctx;

    /**
     * Takes no field list: only site, list name and context are passed, and invoke sends them
     * unchanged.
     */
    GetListDefaultViewCall( SharePointService outer, String siteUrl, String listName, CallContext ctx )
    {
        this.outer = outer;
        this.siteUrl = siteUrl;
        this.listName = listName;
        this.ctx = ctx;
    }

    @Override
    public Object invoke()
    {
        return outer.service.getListDefaultView( siteUrl, listName, ctx );
    }
}
