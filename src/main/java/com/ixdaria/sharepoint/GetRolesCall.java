package com.ixdaria.sharepoint;

import java.util.List;

/**
 * Task that repeats getRoles against the API held by the service, so that the proxy can run it.
 */
class GetRolesCall extends AbstractCallable
{
    final SharePointService outer;
    final String siteUrl;
    final List fields;
    final CallContext ctx;

    /**
     * Takes no role id or name, only site, fields and context, which invoke passes unchanged.
     */
    GetRolesCall( SharePointService outer, String siteUrl, List fields, CallContext ctx )
    {
        this.outer = outer;
        this.siteUrl = siteUrl;
        this.fields = fields;
        this.ctx = ctx;
    }

    @Override
    public Object invoke()
    {
        return outer.service.getRoles( siteUrl, fields, ctx );
    }
}
