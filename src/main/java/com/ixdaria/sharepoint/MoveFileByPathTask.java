package com.ixdaria.sharepoint;

/**
 * Task that repeats moveFileByPath against the API held by the service, so that the proxy can run it.
 */
class MoveFileByPathTask extends AbstractCallable
{
    final SharePointService outer;
    final String file;
    final String properties;
    final String path;
    final CallContext ctx;

    MoveFileByPathTask( SharePointService outer, String file, String properties, String path, CallContext ctx )
    {
        this.outer = outer;
        this.file = file;
        this.properties = properties;
        this.path = path;
        this.ctx = ctx;
    }

    @Override
    public Object invoke()
    {
        // Runs only when the proxy invokes the task, against whatever API the service holds then.
        // Always returns null.
        outer.service.moveFileByPath( file, properties, path, ctx );
        return null;
    }
}
