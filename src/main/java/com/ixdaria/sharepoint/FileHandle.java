package com.ixdaria.sharepoint;

import java.io.IOException;

/**
 * A backed-up file a file set restores: its chunks, and the restore of its data, which ends by
 * handing the file's restore info to the callback.
 */
public abstract class FileHandle extends FileInfo
{
    /**
     * Once the data are restored, the info is handed to the callback.
     */
    public abstract void restore( FileTaskCallback callback, RestoreFileInfo info ) throws RestoreFailedException, IOException, InterruptedException;

    /**
     * The kind of source the file is restored from, as the file's status reports it.
     */
    public abstract String getSourceType();
}
