package com.ixdaria.onedrive;

/**
 * A listing of a folder of a cloud destination; it lists through the manager it is given.
 */
public interface CloudFolderIterator
{
    /**
     * nextEntry lists through this manager, so the manager is set first.
     */
    void setCloudManager(CloudManager cm) throws CloudException;

    FileEntry nextEntry();
}
