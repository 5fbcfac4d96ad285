package com.ixdaria.sharepoint;

import java.util.List;

/**
 * Task that repeats getUserInfoList against the API held by the service, so that the proxy can run it.
 */
class GetUserInfoListCall extends AbstractCallable
{
    final SharePointService outer;
    final String siteUrl;
    final List fields;
    final CallContext ctx;

    /**
     * Stores the three arguments final, so each invoke repeats getUserInfoList with them
     * unchanged.
     */
    GetUserInfoListCall( SharePointService outer, String siteUrl, List fields, CallContext ctx )
    {
        this.outer = outer;
        this.siteUrl = siteUrl;
        this.fields = fields;
        this.ctx = ctx;
    }

    @Override
    public Object invoke()
    {
        return outer.service.getUserInfoList( siteUrl, fields, ctx );
    }
}
