/*
 * FileHandleCache whose entries are RandomAccessFileEntry handles opened read-write by file name.
 * getFile acquires one, so the caller must release it before the cache can evict it.
 */
package com.ixdaria.sharepoint;

import java.io.FileNotFoundException;
import java.io.IOException;

public class RandomAccessFileCache extends FileHandleCache
{
    public RandomAccessFileCache(int maxSize)
    {
        super(maxSize);
    }

    public RandomAccessFileEntry getFile(String fileName, long cid)
        throws IOException
    {
        return (RandomAccessFileEntry) acquire(fileName, cid, null);
    }

    /**
     * The chunk id and the param are not used when opening; the id only changes the cache key.
     */
    protected RandomAccessFileEntry createFile(String fileName, long cid, CacheParam param)
            throws FileNotFoundException
    {
        return new RandomAccessFileEntry(fileName);
    }

    @Override
    protected CacheEntry createEntry(String key, long cid, CacheParam param)
            throws FileNotFoundException
    {
        return createFile(key, cid, param);
    }
}
