package com.ixdaria.sharepoint;

/**
 * A progress monitor told of each read (onProgress, with the bytes read).
 */
public abstract class RestoreListener extends ProgressMonitor
{
    protected abstract void onProgress( int batchId );

    public void update( int bytes )
    {
        super.update( bytes );
        // The parent is updated first; onProgress gets the byte count under the parameter name
        // batchId.
        onProgress( bytes );
    }
}
