package com.ixdaria.restore;

/**
 * What the commit of a checked index uploads: the index (when the check changed it) and the
 * folders listed with it.
 */
public class UploadCallback
{
    private final boolean uploadIndex;

    /**
     * @param owner the check that commits the index
     * @param logs whether the job's logs are uploaded with it
     * @param upload whether the listed folders are uploaded
     * @param uploadIndex whether the index is uploaded
     */
    public UploadCallback(IntegrityCheckManager owner, boolean logs, boolean upload, boolean uploadIndex)
    {
        this.uploadIndex = uploadIndex;
    }

    /**
     * True when the commit uploads the index as well as the listed folders.
     */
    public boolean isUploadIndex()
    {
        return uploadIndex;
    }
}
