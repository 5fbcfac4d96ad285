package com.ixdaria.sharepoint;

import java.util.List;

/**
 * Task that repeats getField against the API held by the service, so that the proxy can run it.
 */
class GetFieldCall extends AbstractCallable
{
    final SharePointService outer;
    final String siteUrl;
    final String internalName;
    final List fields;
    final CallContext ctx;

    /**
     * The fields are final, so each run of invoke looks up the same internalName with the same
     * column list.
     */
    GetFieldCall( SharePointService outer, String siteUrl, String internalName, List fields, CallContext ctx )
    {
        this.outer = outer;
        this.siteUrl = siteUrl;
        this.internalName = internalName;
        this.fields = fields;
        this.ctx = ctx;
    }

    @Override
    public Object invoke()
    {
        return outer.service.getField( siteUrl, internalName, fields, ctx );
    }
}
