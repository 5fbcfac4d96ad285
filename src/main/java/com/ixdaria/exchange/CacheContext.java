package com.ixdaria.exchange;

import com.ixdaria.ani.fsutil.FolderIterator;

/**
 * The store a PersistentCache holds the listings of: it owns the cache and lists a folder from
 * the store when the cache has not got it.
 */
public interface CacheContext
{
    PersistentCache getCache();

    /**
     * Called when the cache lacks the folder; any exception from the store may pass through.
     */
    FolderIterator loadFolder(String sPath) throws Exception;

    /** The record a gzipped file's stored name stands for. */
    FileAttribute parseZipName(String sName) throws com.ixdaria.restore.CloudException2;
}
