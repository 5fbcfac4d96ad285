/*
 * Local file source marked DirectReadable, so AbstractDownloadTask.run leaves it open when a task
 * ends; reading is inherited unchanged.
 */
package com.ixdaria.restore;

import java.io.IOException;

/**
 * Source for read direct from destination file
 *
 */
public class ReadOnlyLocalSource extends LocalFileSource implements DirectReadable
{
    protected ReadOnlyLocalSource(BackupIndex store, BakLocator locator, EncryptionKeyProvider retryPolicy, ChunkInfoCopy copy, CacheConfig size, RestoreLogger logger) throws IOException
    {
        super(store, locator, retryPolicy, copy, size, logger);
    }
}
