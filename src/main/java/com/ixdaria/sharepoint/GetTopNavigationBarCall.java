package com.ixdaria.sharepoint;

import java.util.List;

/**
 * Task that repeats getTopNavigationBar against the API held by the service, so that the proxy can run it.
 */
class GetTopNavigationBarCall extends AbstractCallable
{
    final SharePointService outer;
    final String siteUrl;
    final List fields;
    final CallContext ctx;

    /**
     * Same arguments as GetQuickLaunchCall; the field list reference is kept as passed.
     */
    GetTopNavigationBarCall( SharePointService outer, String siteUrl, List fields, CallContext ctx )
    {
        this.outer = outer;
        this.siteUrl = siteUrl;
        this.fields = fields;
        this.ctx = ctx;
    }

    @Override
    public Object invoke()
    {
        // The result comes back as a plain Object.
        return outer.service.getTopNavigationBar( siteUrl, fields, ctx );
    }
}
