package com.ixdaria.sharepoint;

/**
 * The backup file of one chunk, read for a file written in order: only that chunk's request.
 */
public class SeqBlockWriter extends BackupFileSource
{
    protected final RestoreChunk chunk;

    public SeqBlockWriter( ProgressMonitor monitor, FileSource2 source, RestoreChunk chunk )
    {
        // Job id, path and key all come from the chunk's info, so the file read is this chunk's.
        super( monitor, source, chunk.getChunkInfo().getJobId(), chunk.getChunkInfo().getPath(), chunk.getChunkInfo().getKey() );
        this.chunk = chunk;
    }

    public long getSize()
    {
        return chunk.getChunkInfo().getChunkSize();
    }

    public boolean isCacheRequired( boolean ignoreOpen )
    {
        // Always false, whatever ignoreOpen is.
        return false;
    }

    /**
     * Reads only as far as the chunk (no read-ahead window).
     */
    protected boolean readsWholeBuffer()
    {
        return false;
    }

    public ChunkReader getChunk()
    {
        // A reader over this one chunk and no other.
        return single( chunk.getChunkInfo() );
    }
}
