/*
 * Wraps a cache manager and a chunk key; acceptance goes to the manager, while subclasses supply
 * open, close and consumption of a filled buffer.
 */
package com.ixdaria.restore;

import java.io.IOException;
import java.sql.SQLException;

public abstract class CacheChunkHandler
{
    protected ChunkKey chunkKey;
    final CacheManager cache;

    public CacheChunkHandler(CacheManager cm, ChunkKey key)
    {
        cache = cm;
        chunkKey = key;
    }

    public boolean accepts(CacheCondition info)
    {
        return cache.acceptsChunk(info);
    }

    public abstract void open();

    public abstract void close();

    public abstract ChunkAction readChunk(DataBuffer data) throws IOException, SQLException;
}
