package com.ixdaria.sharepoint;

import java.util.List;

/**
 * Task that repeats getAvailableContentTypes against the API held by the service, so that the proxy can run it.
 */
class GetAvailableContentTypesCall extends AbstractCallable
{
    final SharePointService outer;
    final String siteUrl;
    final List columns;
    final CallContext ctx;

    /**
     * The arguments are stored final and unchanged, so every run of invoke repeats the same
     * request.
     */
    GetAvailableContentTypesCall( SharePointService outer, String siteUrl, List columns, CallContext ctx )
    {
        this.outer = outer;
        this.siteUrl = siteUrl;
        this.columns = columns;
        this.ctx = ctx;
    }

    @Override
    public Object invoke()
    {
        // The result is returned as a plain Object.
        return outer.service.getAvailableContentTypes( siteUrl, columns, ctx );
    }
}
