/*
 * Holds the arguments of one updateListSettings call so the proxy can run it as a task. invoke
 * forwards them unchanged to the API that the outer service holds and returns that call's answer,
 * so each repeat of invoke repeats the same call.
 */
package com.ixdaria.sharepoint;

import java.util.Map;

/**
 * Task that repeats updateListSettings against the API held by the service, so that the proxy can run it.
 */
class UpdateListSettingsTask extends AbstractCallable
{
    final SharePointService outer;
    final String site;
    final String list;
    final Map settings;
    final Map view;
    final Map reply;
    final ListUpdateOptions options;
    final CallContext ctx;

    UpdateListSettingsTask( SharePointService outer, String site, String list, Map settings, Map view, Map reply, ListUpdateOptions options, CallContext ctx, SharePointService outer2 )
    {
        this.outer = outer;
        this.site = site;
        this.list = list;
        this.settings = settings;
        this.view = view;
        this.reply = reply;
        this.options = options;
        this.ctx = ctx;
    }

    @Override
    public Object invoke()
    {
        // The outer service is passed again as the last argument, beside the held API that does
        // the work.
        return outer.service.updateListSettings( site, list, settings, view, reply, options, ctx, outer );
    }
}
