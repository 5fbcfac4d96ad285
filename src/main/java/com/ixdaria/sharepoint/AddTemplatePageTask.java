package com.ixdaria.sharepoint;

/**
 * Task that repeats addTemplatePage against the API held by the service, so that the proxy can run it.
 */
class AddTemplatePageTask extends AbstractCallable
{
    final SharePointService outer;
    final String file;
    final String page;
    final String name;
    final PageKind type;
    final CallContext ctx;

    /**
     * The arguments are captured now and used when the proxy runs invoke.
     */
    AddTemplatePageTask( SharePointService outer, String file, String page, String name, PageKind type, CallContext ctx )
    {
        this.outer = outer;
        this.file = file;
        this.page = page;
        this.name = name;
        this.type = type;
        this.ctx = ctx;
    }

    @Override
    public Object invoke()
    {
        // The service's result goes back to the proxy unchanged, with type passed as given.
        return outer.service.addTemplatePage( file, page, name, type, ctx );
    }
}
