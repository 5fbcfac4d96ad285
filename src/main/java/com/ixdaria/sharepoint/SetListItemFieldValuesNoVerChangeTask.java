package com.ixdaria.sharepoint;

import java.util.Map;

/**
 * Task that repeats setListItemFieldValuesNoVerChange against the API held by the service, so that the proxy can run it.
 */
class SetListItemFieldValuesNoVerChangeTask extends AbstractCallable
{
    final SharePointService outer;
    final String list;
    final Node item;
    final int id;
    final Map attributes;
    final CallContext ctx;
    final String suffix;

    /**
     * Arguments are kept as given, so every try sends the same values.
     */
    SetListItemFieldValuesNoVerChangeTask( SharePointService outer, String list, Node item, int id, Map attributes, CallContext ctx, String suffix )
    {
        this.outer = outer;
        this.list = list;
        this.item = item;
        this.id = id;
        this.attributes = attributes;
        this.ctx = ctx;
        this.suffix = suffix;
    }

    @Override
    public Object invoke()
    {
        // Calls the held API, not the service, so a retry repeats only this one call.
        outer.service.setListItemFieldValuesNoVerChange( list, item, id, attributes, ctx, suffix );
        // The call returns nothing, so the task's result is null.
        return null;
    }
}
