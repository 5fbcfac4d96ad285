/*
 * Packages one group lookup as a deferred call: the constructor stores its arguments, and call
 * later forwards them unchanged to outer.api.getGroup and returns its GroupInfo.
 */
package com.ixdaria.sharepoint;

import java.util.List;

class GetGroupCall extends AbstractCallable
{
    final String path;
    final String name;
    final List filters;
    final CallContext context;

    final SharePointService outer;

    GetGroupCall( SharePointService outer, String path, String name, List filters, CallContext context )
    {
        super();
        this.outer   = outer;
        this.path    = path;
        this.name    = name;
        this.filters = filters;
        this.context = context;
    }

    public GroupInfo call()
    {
        // No checks or conversion happen here, so whatever getGroup returns, null included, passes
        // straight through.
        return outer.api.getGroup( path, name, filters, context );
    }

    @Override
    public Object invoke()
    {
        return call();
    }
} // End of GetGroupCall class definition.
