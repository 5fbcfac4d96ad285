/*
 * Restore task whose identity is the path of its FileEntry and whose stream is a
 * V2DataDownloadTask. The DirectStreamProvider opens a stream from the backup set, key handler and
 * file entry. A V2RequestList is built from the local-mode flag, backup set, listener and logger.
 * createStream delegates to createDirectStream under the base NamedTask type.
 */
package com.ixdaria.restore;

public class DirectRestoreTask extends RestoreStreamTask
{
    private BackupSetInfo chunkStore;
    private KeyRequestHandler crypto;
    private FileEntry restoreConfig;
    private DirectStreamProvider strategy;

    public DirectRestoreTask(ChunkInfo chunkInfo,
                             BackupSetInfo chunkStore,
                             KeyRequestHandler crypto,
                             FileEntry restoreConfig,
                             DirectStreamProvider strategy)
    {
        super(chunkInfo);

        this.chunkStore = chunkStore;
        this.crypto = crypto;
        this.restoreConfig = restoreConfig;
        this.strategy = strategy;
    }

    @Override
    public String getIdentity()
    {
        return restoreConfig.getPath();
    }

    /**
     * A new stream and request list are made on every call; the task caches neither.
     */
    public V2DataDownloadTask createDirectStream(boolean isLocalMode, DownloadListener listener, CacheLogger logger)
    {
        return new V2DataDownloadTask(getIdentity(),
                                      strategy.openStream(chunkStore, crypto, restoreConfig),
                                      new V2RequestList(isLocalMode, chunkStore, listener, logger));
    }
    
    @Override
    public NamedTask createStream(boolean isLocalMode, DownloadListener listener, CacheLogger logger)
    {
        return createDirectStream(isLocalMode, listener, logger);
    }
}
