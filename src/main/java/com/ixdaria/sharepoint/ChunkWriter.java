package com.ixdaria.sharepoint;

/**
 * Keeps one chunk of a backup file in its cache once it is read (flush); a file whose chunks
 * stop in the middle of it (disrupted) still has the chunk kept.
 */
public class ChunkWriter
{
    protected final CacheState cache;

    protected final ChunkKey key;

    private boolean disrupted;

    private int advanced;

    public ChunkWriter( CacheState cache, ChunkKey key )
    {
        this.cache = cache;
        this.key   = key;
    }

    /**
     * Whether the file's data stop being read in order at this chunk (the file is not one the
     * writer follows).
     */
    public boolean isDisrupted( BackupFileInfo file )
    {
        // True only once: after disrupt() it stays false. It also needs at least one advance() and
        // a shared-block file.
        return !disrupted && advanced > 0 && file.isSharedBlock();
    }

    public void disrupt()
    {
        disrupted = true;
    }

    public void advance()
    {
        advanced++;
    }

    public WriteResult flush( BlockBuffer block )
    {
        // A block not yet read, or one with an error, puts nothing in the cache.
        if ( !block.isLoaded() || block.getError() != null )
            return WriteResult.SKIPPED;
        // Copied out so the cache entry does not share the block's reused buffer.
        byte[] data = new byte[block.getLength()];
        System.arraycopy( block.getBytes(), block.getOffset(), data, 0, data.length );
        cache.put( key, data );
        return WriteResult.WRITTEN;
    }
}
