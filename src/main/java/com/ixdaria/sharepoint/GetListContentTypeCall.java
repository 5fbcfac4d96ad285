package com.ixdaria.sharepoint;

import java.util.List;

/**
 * Task that repeats getListContentType against the API held by the service, so that the proxy can run it.
 */
class GetListContentTypeCall extends AbstractCallable
{
    final SharePointService outer;
    final String siteUrl;
    final String listName;
    final String contentTypeId;
    final List fields;
    final CallContext ctx;

    /**
     * Needs both the list name and the content type id; invoke passes site, list, id, fields and
     * context in that order.
     */
    GetListContentTypeCall( SharePointService outer, String siteUrl, String listName, String contentTypeId, List fields, CallContext ctx )
    {
        this.outer = outer;
        this.siteUrl = siteUrl;
        this.listName = listName;
        this.contentTypeId = contentTypeId;
        this.fields = fields;
        this.ctx = ctx;
    }

    @Override
    public Object invoke()
    {
        return outer.service.getListContentType( siteUrl, listName, contentTypeId, fields, ctx );
    }
}
