package com.ixdaria.sharepoint;

/**
 * A restore session over the items of one list whose files are written out (rather than written
 * to the server).
 */
public class RestoreItemSession extends RestoreSession2
{
    public RestoreItemSession( AbstractLoggingTask task, String path )
    {
        super( task, path );
    }

    @Override
    public ItemSessionContext getContext()
    {
        // Throws ClassCastException when the task's logger is not an ItemSessionContext.
        return ( ItemSessionContext ) super.getContext();
    }
}
