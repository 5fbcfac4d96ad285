package com.ixdaria.sharepoint;

import java.util.List;

/**
 * Task that repeats getSite against the API held by the service, so that the proxy can run it.
 */
class GetSiteTask extends AbstractCallable
{
    final SharePointService outer;
    final String properties;
    final List fields;
    final CallContext ctx;

    /**
     * The String named properties is the first argument getSite takes; fields and context follow
     * it.
     */
    GetSiteTask( SharePointService outer, String properties, List fields, CallContext ctx )
    {
        this.outer = outer;
        this.properties = properties;
        this.fields = fields;
        this.ctx = ctx;
    }

    @Override
    public Object invoke()
    {
        return outer.service.getSite( properties, fields, ctx );
    }
}
