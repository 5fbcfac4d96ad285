/*
 * Packages one folder lookup as a deferred call: the constructor stores its arguments, and call
 * later forwards them unchanged to outer.api.getFolders and returns its list.
 */
package com.ixdaria.sharepoint;

import java.util.List;

class GetFoldersCall extends AbstractCallable
{
    final String path;
    final String name;
    final List filters;
    final CallContext context;

    final SharePointService outer;

    GetFoldersCall( SharePointService outer, String path, String name, List filters, CallContext context )
    {
        super();
        this.outer   = outer;
        this.path    = path;
        this.name    = name;
        this.filters = filters;
        this.context = context;
    }

    public List call()
    {
        return outer.api.getFolders( path, name, filters, context );
    }

    @Override
    public Object invoke()
    {
        // Returns the same list as call, typed as Object for callers that use invoke.
        return call();
    }
} // End of GetFoldersCall class definition.
