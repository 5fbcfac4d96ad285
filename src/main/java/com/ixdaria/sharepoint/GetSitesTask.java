package com.ixdaria.sharepoint;

import java.util.List;

/**
 * Task that repeats getSites against the API held by the service, so that the proxy can run it.
 */
class GetSitesTask extends AbstractCallable
{
    final SharePointService outer;
    final String siteUrl;
    final List fields;
    final CallContext ctx;

    /**
     * Same shape as GetSitePropertiesTask; the site URL, fields and context go to getSites as
     * given.
     */
    GetSitesTask( SharePointService outer, String siteUrl, List fields, CallContext ctx )
    {
        this.outer = outer;
        this.siteUrl = siteUrl;
        this.fields = fields;
        this.ctx = ctx;
    }

    @Override
    public Object invoke()
    {
        return outer.service.getSites( siteUrl, fields, ctx );
    }
}
