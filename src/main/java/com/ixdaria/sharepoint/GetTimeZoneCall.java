package com.ixdaria.sharepoint;

/**
 * Task that repeats getTimeZone against the API held by the service, so that the proxy can run it.
 */
class GetTimeZoneCall extends AbstractCallable
{
    final SharePointService outer;
    final String siteUrl;
    final CallContext ctx;

    /**
     * Needs only the site and context; there is no field list to pass.
     */
    GetTimeZoneCall( SharePointService outer, String siteUrl, CallContext ctx )
    {
        this.outer = outer;
        this.siteUrl = siteUrl;
        this.ctx = ctx;
    }

    @Override
    public Object invoke()
    {
        return outer.service.getTimeZone( siteUrl, ctx );
    }
}
