/*
 * Builds a V2 reader for each file entry, handing it the shared context cast to ChunkQuery and the
 * logger. The verbose flag is passed in as the reader's dummy switch.
 */
package com.ixdaria.restore;

public class ChunkReaderFactory extends DownloadContext
{
    public ChunkReaderFactory(ChunkQuery query, RestoreLogger logger, boolean verbose)
    {
        super(query, logger, verbose);
    }

    public void initialize()
    {
    }

    public V2FileChunkReader createChunkReader(BackupIndex store, EncryptionKeyProvider retryPolicy, FileEntry fileSource)
    {
        // Create V2 BAK reader
        return new V2FileChunkReader(store, retryPolicy, fileSource, (ChunkQuery) context, logger, verbose);
    }
}
