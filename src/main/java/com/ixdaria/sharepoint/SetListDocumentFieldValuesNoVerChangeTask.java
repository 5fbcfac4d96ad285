/*
 * Captures the arguments of one setListDocumentFieldValuesNoVerChange call, so it can be run later
 * as a callable unit. When run, it passes them unchanged to the API held by the given
 * SharePointService.
 */
package com.ixdaria.sharepoint;

import java.util.Map;

/**
 * Task that repeats setListDocumentFieldValuesNoVerChange against the API held by the service, so that the proxy can run it.
 */
class SetListDocumentFieldValuesNoVerChangeTask extends AbstractCallable
{
    final SharePointService outer;
    final String root;
    final Node item;
    final String file;
    final Map attributes;
    final CallContext ctx;
    final String suffix;
    final boolean extended;

    SetListDocumentFieldValuesNoVerChangeTask( SharePointService outer, String root, Node item, String file, Map attributes, CallContext ctx, String suffix, boolean extended )
    {
        this.outer = outer;
        this.root = root;
        this.item = item;
        this.file = file;
        this.attributes = attributes;
        this.ctx = ctx;
        this.suffix = suffix;
        this.extended = extended;
    }

    @Override
    public Object invoke()
    {
        // The API is reached through the service field of the outer SharePointService. The call's
        // effect on SharePoint is its whole outcome, so invoke returns null.
        outer.service.setListDocumentFieldValuesNoVerChange( root, item, file, attributes, ctx, suffix, extended );
        return null;
    }
}
