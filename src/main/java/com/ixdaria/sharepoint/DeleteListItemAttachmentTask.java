package com.ixdaria.sharepoint;

/**
 * Task that repeats deleteListItemAttachment against the API held by the service, so that the proxy can run it.
 */
class DeleteListItemAttachmentTask extends AbstractCallable
{
    final SharePointService outer;
    final String file;
    final String path;
    final int id;
    final String media;
    final CallContext ctx;

    DeleteListItemAttachmentTask( SharePointService outer, String file, String path, int id, String media, CallContext ctx )
    {
        this.outer = outer;
        this.file = file;
        this.path = path;
        this.id = id;
        this.media = media;
        this.ctx = ctx;
    }

    @Override
    public Object invoke()
    {
        // The call gives no value, so the task answers null.
        outer.service.deleteListItemAttachment( file, path, id, media, ctx );
        // Null only means done.
        return null;
    }
}
