package com.ixdaria.restore;

import com.ixdaria.obx.core.backup.file.CloudIndex;

/**
 * The file source of a restore set (RestoreSet.getFileSource): the set's index opened on its
 * destination. Another class than the FileSource interface (which opens one entry for reading).
 */
public class IndexFileSource
{
    /**
     * Protected so that subclasses can reach the index. It is held as given and is neither opened
     * nor closed here.
     */
    protected final CloudIndex index;

    public IndexFileSource(CloudIndex index)
    {
        this.index = index;
    }

    public CloudIndex getIndex()
    {
        return index;
    }
}
