package com.ixdaria.sharepoint;

import java.util.List;

/**
 * Task that repeats getListByUrl against the API held by the service, so that the proxy can run it.
 */
class GetListByUrlTask extends AbstractCallable
{
    final SharePointService outer;
    final String root;
    final String url;
    final List properties;
    final CallContext ctx;

    /**
     * Same shape as GetListByTitleTask but names the list by url; the properties list reference is
     * kept as passed.
     */
    GetListByUrlTask( SharePointService outer, String root, String url, List properties, CallContext ctx )
    {
        this.outer = outer;
        this.root = root;
        this.url = url;
        this.properties = properties;
        this.ctx = ctx;
    }

    @Override
    public Object invoke()
    {
        return outer.service.getListByUrl( root, url, properties, ctx );
    }
}
