/*
 * Base for restore tasks built around one ChunkInfo. Subclasses supply a string identity and build
 * the download task that streams the data, which may throw IOException.
 */
package com.ixdaria.restore;

import java.io.IOException;

public abstract class RestoreStreamTask
{
    protected ChunkInfo chunkInfo;

    protected RestoreStreamTask(ChunkInfo chunkInfo)
    {
        this.chunkInfo = chunkInfo;
    }

    public ChunkInfo getChunkInfo()
    {
        return chunkInfo;
    }

    public abstract String getIdentity();

    public abstract NamedTask createStream(boolean isLocalMode, DownloadListener listener, CacheLogger logger) throws IOException;
}
