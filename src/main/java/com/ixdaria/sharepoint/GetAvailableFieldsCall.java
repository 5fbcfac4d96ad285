package com.ixdaria.sharepoint;

import java.util.List;

/**
 * Task that repeats getAvailableFields against the API held by the service, so that the proxy can run it.
 */
class GetAvailableFieldsCall extends AbstractCallable
{
    final SharePointService outer;
    final String siteUrl;
    final List fields;
    final CallContext ctx;

    /**
     * The list reference is kept, so a change to it before invoke runs changes what is requested.
     */
    GetAvailableFieldsCall( SharePointService outer, String siteUrl, List fields, CallContext ctx )
    {
        this.outer = outer;
        this.siteUrl = siteUrl;
        this.fields = fields;
        this.ctx = ctx;
    }

    @Override
    public Object invoke()
    {
        return outer.service.getAvailableFields( siteUrl, fields, ctx );
    }
}
