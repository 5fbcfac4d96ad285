package com.ixdaria.obx.core.backup.file;

import java.io.File;

/**
 * A local folder uploaded with an index when it is committed.
 */
public class UploadItem
{
    /**
     * Set once by the constructor and returned as given; the object does not change after that.
     */
    private final File folder;

    /**
     * @param recursive whether its sub-folders go too
     * @param index whether it is an index folder
     * @param changed whether its content changed since it was downloaded
     */
    public UploadItem(File folder, boolean recursive, boolean index, boolean changed)
    {
        this.folder = folder;
    }

    public File getFolder()
    {
        return folder;
    }
}
