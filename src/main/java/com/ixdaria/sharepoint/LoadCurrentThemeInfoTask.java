package com.ixdaria.sharepoint;

/**
 * Task that repeats loadCurrentThemeInfo against the API held by the service, so that the proxy can run it.
 */
class LoadCurrentThemeInfoTask extends AbstractCallable
{
    /**
     * The API is read from the service when invoke runs, not when the task is built.
     */
    final SharePointService outer;
    final String file;
    final ThemeInfo info;
    final CallContext ctx;

    LoadCurrentThemeInfoTask( SharePointService outer, String file, ThemeInfo info, CallContext ctx )
    {
        this.outer = outer;
        this.file = file;
        this.info = info;
        this.ctx = ctx;
    }

    @Override
    public Object invoke()
    {
        // invoke always returns null, so a caller running the task gets no value back from it.
        outer.service.loadCurrentThemeInfo( file, info, ctx );
        return null;
    }
}
