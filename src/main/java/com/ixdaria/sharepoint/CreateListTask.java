package com.ixdaria.sharepoint;

import java.util.Map;

/**
 * Task that repeats createList against the API held by the service, so that the proxy can run it.
 */
class CreateListTask extends AbstractCallable
{
    final SharePointService outer;
    final String root;
    /**
     * The map is held as given, not copied. Changes made before the run are seen.
     */
    final Map properties;
    final CallContext ctx;

    CreateListTask( SharePointService outer, String root, Map properties, CallContext ctx )
    {
        this.outer = outer;
        this.root = root;
        this.properties = properties;
        this.ctx = ctx;
    }

    @Override
    public Object invoke()
    {
        // Each retry sends the same properties again.
        return outer.service.createList( root, properties, ctx );
    }
}
