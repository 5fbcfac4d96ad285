/*
 * Restore task identified by its chunk's group key and group sequence; key 12 and sequence 3 give
 * "12-3". The GroupStreamProvider opens a GroupStream for the chunk, a V3RequestList is built, and
 * the stream's type picks a local or a cloud V3 download task. createStream delegates to
 * createGroupStream.
 */
package com.ixdaria.restore;

import java.io.IOException;

public class GroupedRestoreTask extends RestoreStreamTask
{
    private BackupSetInfo chunkStore;
    private KeyRequestHandler crypto;
    private GroupStreamProvider groupRestorer;
    
    public GroupedRestoreTask(ChunkInfo chunkInfo, BackupSetInfo chunkStore, KeyRequestHandler crypto, GroupStreamProvider groupRestorer)
    {
        super(chunkInfo);

        this.chunkStore = chunkStore;
        this.crypto = crypto;
        this.groupRestorer = groupRestorer;
    }

    @Override
    public String getIdentity()
    {
        return String.valueOf(chunkInfo.getGroupKey()) + "-" + chunkInfo.getGroupSeq();
    }

    public QueueDownloadTask createGroupStream(boolean isLocalMode, DownloadListener listener, CacheLogger logger) throws IOException
    {
        String identity = getIdentity();
        V3RequestList queue = new V3RequestList(isLocalMode, chunkStore, listener, logger);
        // If opening throws IOException, it propagates to the caller and only the request list has
        // been made.
        GroupStream stream = groupRestorer.openStream(chunkStore, crypto, chunkInfo);
        // LocalGroupStream instances, subclasses included, get the local task; every other stream
        // gets the cloud task.
        if(stream instanceof LocalGroupStream)
        {
            return new V3LocalDataDownloadTask(identity, stream, queue);
        }
        else
        {
            return new V3CloudDataDownloadTask(identity, stream, queue);
        }
    }
    
    @Override
    public NamedTask createStream(boolean isLocalMode, DownloadListener listener, CacheLogger logger) throws IOException
    {
        return createGroupStream(isLocalMode, listener, logger);
    }
}
