package com.ixdaria.sharepoint;

/**
 * Task that repeats getFieldByName against the API held by the service, so that the proxy can run it.
 */
class GetFieldByNameCall extends AbstractCallable
{
    final SharePointService outer;
    final String siteUrl;
    final String name;
    final String internalName;
    final CallContext ctx;

    /**
     * Both name and internalName are kept and passed on together, in the same order they were
     * given.
     */
    GetFieldByNameCall( SharePointService outer, String siteUrl, String name, String internalName, CallContext ctx )
    {
        this.outer = outer;
        this.siteUrl = siteUrl;
        this.name = name;
        this.internalName = internalName;
        this.ctx = ctx;
    }

    @Override
    public Object invoke()
    {
        return outer.service.getFieldByName( siteUrl, name, internalName, ctx );
    }
}
