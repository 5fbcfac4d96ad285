package com.ixdaria.sharepoint;

import java.util.List;

/**
 * Task that repeats getNavigationNodeChildren against the API held by the service, so that the proxy can run it.
 */
class GetNavigationNodeChildrenCall extends AbstractCallable
{
    final SharePointService outer;
    final String siteUrl;
    final int nodeId;
    final List fields;
    final CallContext ctx;

    /**
     * The node is picked by its int id under the site; invoke passes it with fields and context
     * unchanged.
     */
    GetNavigationNodeChildrenCall( SharePointService outer, String siteUrl, int nodeId, List fields, CallContext ctx )
    {
        this.outer = outer;
        this.siteUrl = siteUrl;
        this.nodeId = nodeId;
        this.fields = fields;
        this.ctx = ctx;
    }

    @Override
    public Object invoke()
    {
        return outer.service.getNavigationNodeChildren( siteUrl, nodeId, fields, ctx );
    }
}
