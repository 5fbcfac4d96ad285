package com.ixdaria.exchange;

import com.ixdaria.cloud.CacheException;

/**
 * The cached listing of a OneDrive folder (listed from the drive through its manager the first
 * time it is asked for).
 */
public class OneDriveCacheFolderIterator extends CacheFolderIterator
{
    public OneDriveCacheFolderIterator(OneDriveManager manager, String path, boolean recursive, boolean sort) throws CacheException
    {
        // The manager is the context the listing is read from on first use.
        super(manager, path, recursive, sort);
    }
}
