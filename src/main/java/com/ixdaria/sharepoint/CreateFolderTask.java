package com.ixdaria.sharepoint;

import java.util.List;

/**
 * Task that repeats createFolder against the API held by the service, so that the proxy can run it.
 */
class CreateFolderTask extends AbstractCallable
{
    final SharePointService outer;
    final String folderPath;
    final String name;
    /**
     * The list is held as given, not copied.
     */
    final List fields;
    final CallContext ctx;

    CreateFolderTask( SharePointService outer, String folderPath, String name, List fields, CallContext ctx )
    {
        this.outer = outer;
        this.folderPath = folderPath;
        this.name = name;
        this.fields = fields;
        this.ctx = ctx;
    }

    @Override
    public Object invoke()
    {
        // Returns whatever createFolder returns. Each retry runs the call again with the same
        // arguments.
        return outer.service.createFolder( folderPath, name, fields, ctx );
    }
}
