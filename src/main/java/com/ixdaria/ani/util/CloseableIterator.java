package com.ixdaria.ani.util;

import java.util.Iterator;

/**
 * An iterator holding a resource (a directory handle, a listing) that the caller releases with
 * close().
 */
public interface CloseableIterator extends Iterator
{
    /**
     * Call this when iteration ends, after an early stop as well, to release the resource.
     */
    void close();
}
