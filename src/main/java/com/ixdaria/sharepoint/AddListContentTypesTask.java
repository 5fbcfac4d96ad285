package com.ixdaria.sharepoint;

/**
 * Task that repeats addListContentTypes against the API held by the service, so that the proxy can run it.
 */
class AddListContentTypesTask extends AbstractCallable
{
    final SharePointService outer;
    final String site;
    final String list;
    final String title;
    final CallContext ctx;

    /**
     * The arguments are captured now and used when the proxy runs invoke.
     */
    AddListContentTypesTask( SharePointService outer, String site, String list, String title, CallContext ctx )
    {
        this.outer = outer;
        this.site = site;
        this.list = list;
        this.title = title;
        this.ctx = ctx;
    }

    @Override
    public Object invoke()
    {
        // The service's result is handed back to the proxy unchanged.
        return outer.service.addListContentTypes( site, list, title, ctx );
    }
}
