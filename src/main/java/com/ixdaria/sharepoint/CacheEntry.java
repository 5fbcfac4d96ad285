/*
 * Base for handles kept by FileHandleCache: refCount counts current users, and close frees the
 * resource.
 */
package com.ixdaria.sharepoint;

import java.io.IOException;

public abstract class CacheEntry
{
    protected int refCount = 0;

    protected CacheEntry()
    {
    }

    protected abstract void close()
            throws IOException;

    protected boolean isEvictable()
    {
        return true;
    }
}
