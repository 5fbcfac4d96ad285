package com.ixdaria.sharepoint;

/**
 * Task that repeats getListItemChangesSinceToken against the API held by the service, so that the proxy can run it.
 */
class GetListItemChangesSinceTokenTask extends AbstractCallable
{
    final SharePointService outer;
    final String root;
    final String file;
    final ChangeToken token;
    final ChangeRequestContext ctx;

    /**
     * Takes a ChangeRequestContext rather than the CallContext the other tasks carry; the token is
     * passed as given.
     */
    GetListItemChangesSinceTokenTask( SharePointService outer, String root, String file, ChangeToken token, ChangeRequestContext ctx )
    {
        this.outer = outer;
        this.root = root;
        this.file = file;
        this.token = token;
        this.ctx = ctx;
    }

    @Override
    public Object invoke()
    {
        return outer.service.getListItemChangesSinceToken( root, file, token, ctx );
    }
}
