package com.ixdaria.sharepoint;

import java.util.List;

/**
 * Task that repeats getListContentTypes against the API held by the service, so that the proxy can run it.
 */
class GetListContentTypesCall extends AbstractCallable
{
    final SharePointService outer;
    final String siteUrl;
    final String listName;
    final List fields;
    final CallContext ctx;

    /**
     * Unlike GetListContentTypeCall it takes no content type id, only the list name with the
     * fields and context.
     */
    GetListContentTypesCall( SharePointService outer, String siteUrl, String listName, List fields, CallContext ctx )
    {
        this.outer = outer;
        this.siteUrl = siteUrl;
        this.listName = listName;
        this.fields = fields;
        this.ctx = ctx;
    }

    @Override
    public Object invoke()
    {
        return outer.service.getListContentTypes( siteUrl, listName, fields, ctx );
    }
}
