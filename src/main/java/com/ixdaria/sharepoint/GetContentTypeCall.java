package com.ixdaria.sharepoint;

import java.util.List;

/**
 * Task that repeats getContentType against the API held by the service, so that the proxy can run it.
 */
class GetContentTypeCall extends AbstractCallable
{
    final SharePointService outer;
    final String siteUrl;
    final String contentTypeId;
    final List fields;
    final CallContext ctx;

    /**
     * Order matters: invoke passes site, content type id, fields, then context, as getContentType
     * takes them.
     */
    GetContentTypeCall( SharePointService outer, String siteUrl, String contentTypeId, List fields, CallContext ctx )
    {
        this.outer = outer;
        this.siteUrl = siteUrl;
        this.contentTypeId = contentTypeId;
        this.fields = fields;
        this.ctx = ctx;
    }

    @Override
    public Object invoke()
    {
        return outer.service.getContentType( siteUrl, contentTypeId, fields, ctx );
    }
}
