package com.ixdaria.exchange;

import com.ixdaria.cloud.CacheException;

import java.io.File;

/**
 * The backup-server manager's cache of the records of the user's files on the server.
 */
public class ObsFileCache extends PersistentCache
{
    public ObsFileCache(ObsManager owner, CacheContext context, Class entryClass, File cacheRoot, boolean spill)
    {
        super(context, entryClass, cacheRoot);
    }

    @Override
    protected CacheFolderIterator createEntry(CacheContext context, String sPath, boolean recursive, boolean sort) throws CacheException
    {
        // Each listing is a plain CacheFolderIterator; recursive and sort are passed on unchanged.
        return new CacheFolderIterator(context, sPath, recursive, sort);
    }
}
