/*
 * Persistent cache tied to one OneDriveManager; whenever the base cache needs a folder listing for
 * a path, it builds a OneDriveCacheFolderIterator with the manager given at construction and the
 * path and listing flags.
 */
package com.ixdaria.exchange;

import com.ixdaria.cloud.CacheException;

import java.io.File;

class OneDriveFileCache extends PersistentCache
{
    final OneDriveManager manager;
    
    OneDriveFileCache(OneDriveManager manager, CacheContext context, Class instClass, File cacheDir)
    {
        super(context, instClass, cacheDir);
        this.manager = manager;
    }

    @Override
    protected CacheFolderIterator createEntry(CacheContext context, String path, boolean isDeleted, boolean listAll) throws CacheException
    {
        // The context argument is not used; listing goes through the stored manager instead.
        return new OneDriveCacheFolderIterator(this.manager, path, isDeleted, listAll);
    }

}
