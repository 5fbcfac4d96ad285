package com.ixdaria.sharepoint;

import java.util.List;

/**
 * Task that repeats getListByTitle against the API held by the service, so that the proxy can run it.
 */
class GetListByTitleTask extends AbstractCallable
{
    final SharePointService outer;
    final String root;
    final String title;
    final List properties;
    final CallContext ctx;

    /**
     * The list is named by title here, not by url as in GetListByUrlTask; the properties list is
     * kept as passed.
     */
    GetListByTitleTask( SharePointService outer, String root, String title, List properties, CallContext ctx )
    {
        this.outer = outer;
        this.root = root;
        this.title = title;
        this.properties = properties;
        this.ctx = ctx;
    }

    @Override
    public Object invoke()
    {
        return outer.service.getListByTitle( root, title, properties, ctx );
    }
}
