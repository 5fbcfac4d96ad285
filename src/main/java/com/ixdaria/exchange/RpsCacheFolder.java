/*
 * Persistent cache that keeps its RpsManager so that each folder iterator it creates is an
 * RpsCacheFolderIterator built on that manager.
 */
package com.ixdaria.exchange;

import com.ixdaria.cloud.CacheException;

import java.io.File;

/**
 * Persistent cache whose iterators are RpsCacheFolderIterator instances bound to the owning
 * manager.
 */
class RpsCacheFolder extends PersistentCache
{
    final RpsManager owner;

    RpsCacheFolder(RpsManager owner, CacheContext ctx, Class cls, File root)
    {
        super(ctx, cls, root);
        this.owner = owner;
    }

    @Override
    protected CacheFolderIterator createEntry(CacheContext ctx, String sPath, boolean isRecursive, boolean listing) throws CacheException
    {
        // The ctx argument is ignored, and the stored owner serves as the iterator's context.
        return new RpsCacheFolderIterator(this.owner, sPath, isRecursive, listing);
    }
}
