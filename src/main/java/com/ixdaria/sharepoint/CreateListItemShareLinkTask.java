package com.ixdaria.sharepoint;

/**
 * Task that repeats createListItemShareLink against the API held by the service, so that the proxy can run it.
 */
class CreateListItemShareLinkTask extends AbstractCallable
{
    final SharePointService outer;
    final String root;
    final String title;
    final int id;
    final String link;
    final CallContext ctx;

    CreateListItemShareLinkTask( SharePointService outer, String root, String title, int id, String link, CallContext ctx )
    {
        this.outer = outer;
        this.root = root;
        this.title = title;
        this.id = id;
        this.link = link;
        this.ctx = ctx;
    }

    @Override
    public Object invoke()
    {
        // The call gives no value, so the task answers null.
        outer.service.createListItemShareLink( root, title, id, link, ctx );
        // Null only means done. Failures propagate out of the call.
        return null;
    }
}
