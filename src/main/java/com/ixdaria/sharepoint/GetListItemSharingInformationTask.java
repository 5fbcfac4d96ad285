package com.ixdaria.sharepoint;

import java.util.List;

/**
 * Task that repeats getListItemSharingInformation against the API held by the service, so that the proxy can run it.
 */
class GetListItemSharingInformationTask extends AbstractCallable
{
    final SharePointService outer;
    final String root;
    final String title;
    final int id;
    final List fields;
    final CallContext ctx;

    /**
     * The item is picked by its list title and int id; both go to the service with fields and
     * context unchanged.
     */
    GetListItemSharingInformationTask( SharePointService outer, String root, String title, int id, List fields, CallContext ctx )
    {
        this.outer = outer;
        this.root = root;
        this.title = title;
        this.id = id;
        this.fields = fields;
        this.ctx = ctx;
    }

    @Override
    public Object invoke()
    {
        return outer.service.getListItemSharingInformation( root, title, id, fields, ctx );
    }
}
