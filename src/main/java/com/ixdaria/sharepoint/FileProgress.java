package com.ixdaria.sharepoint;

/**
 * The progress of one file's restore, added to its restore's progress.
 */
public class FileProgress
{
    private final RestoreManager manager;

    public FileProgress( RestoreManager manager )
    {
        this.manager = manager;
    }

    public void update( long data, long size )
    {
        // The two flags are fixed, so every file reports its data and size the same way.
        manager.updateProgress( false, true, data, size );
    }
}
